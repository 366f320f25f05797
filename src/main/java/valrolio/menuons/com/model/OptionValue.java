package valrolio.menuons.com.model;

import java.io.Serializable;

/**
 * One value of an option group, a row of zinc.db's menuoptionsvalues table. menuOptionId is the
 * group's menu_option_id and valueId the option_value_id. allowExtraTime is "1" when choosing it
 * adds allowTime minutes.
 */
public class OptionValue implements Serializable {
    public String id;
    public String menuOptionId;
    public String menuId;
    public String valueId;
    public String name;
    public String price;
    public String priceValue;
    public String allowExtraTime;
    public String allowTime;
}
