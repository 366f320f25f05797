package valrolio.menuons.com.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One line of an order as sent to the server. a() is the comment, b() the quantity, c() the
 * menu id and d() the options keyed by menu_option_id; those names are kept for ApiClient.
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

    public String a() {
        return comment;
    }

    public int b() {
        return quantity;
    }

    public String c() {
        return menuId;
    }

    public Map<String, OrderItemOption> d() {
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
     * One option group of an order line: a() is the option_id, b() the menu_option_id and c()
     * the chosen option value ids.
     */
    public static class OrderItemOption {
        private String priority;
        private String name;
        private ArrayList<String> value;

        public String a() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String b() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<String> c() {
            return value;
        }

        // adds the value, so every value set is sent
        public void setValue(String value) {
            if (this.value == null) this.value = new ArrayList<>();
            this.value.add(value);
        }
    }
}
