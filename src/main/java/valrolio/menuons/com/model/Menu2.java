package valrolio.menuons.com.model;

import java.util.ArrayList;

/**
 * An option group of a menu, a row of zinc.db's menuoptions table. menuOptionId holds the
 * menu_option_id, optionId the option_id and type the display type ("select", "radio", or
 * anything else for checkboxes). id is the table's row id.
 */
public class Menu2 {
    public String id;
    public String menuId;
    public String menuOptionId;
    public String name;
    public String type;
    public String required;
    public String optionId;
    public ArrayList<OptionValue> optionValues;

    public boolean isRequired() {
        return "1".equals(required);
    }
}
