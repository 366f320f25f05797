package valrolio.menuons.com.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One line of an order as sent to the server, with its options keyed by menu_option_id.
 */
public class CartItem {
    private String menuId;
    private String name;
    private double price;
    private int quantity;
    private String comment = "";
    private Map<String, OrderItemOption> options = new HashMap<>();

    public CartItem(String menuId, String name, double price) {
        this.menuId = menuId;
        this.name = name;
        this.price = price;
    }

    public String getComment() {
        return comment;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getMenuId() {
        return menuId;
    }

    public Map<String, OrderItemOption> getOptions() {
        return options;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    // ApiClient reads the comment's length, so a missing comment is sent as an empty one
    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }

    public void setOptions(Map<String, OrderItemOption> options) {
        this.options = options;
    }

    /**
     * One option group of an order line: its option_id, its menu_option_id and the chosen option
     * value ids.
     */
    public static class OrderItemOption {
        private String optionId;
        private String menuOptionId;
        private ArrayList<String> values;

        public String getOptionId() {
            return optionId;
        }

        public void setOptionId(String optionId) {
            this.optionId = optionId;
        }

        public String getMenuOptionId() {
            return menuOptionId;
        }

        public void setMenuOptionId(String menuOptionId) {
            this.menuOptionId = menuOptionId;
        }

        public ArrayList<String> getValues() {
            return values;
        }

        // adds the value, so every value set is sent
        public void setValue(String value) {
            if (values == null) values = new ArrayList<>();
            values.add(value);
        }
    }
}
