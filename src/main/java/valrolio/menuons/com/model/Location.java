/*
 * Holds one payment method as five strings with no logic. getMinimumOrderTotal and getMinimumOrder
 * return the same field.
 */
package valrolio.menuons.com.model;

/**
 * A payment method, a row of zinc.db's payments table.
 */
public class Location {
    private String name;
    private String code;
    private String priority;
    /**
     * status is text, so a check against it compares strings.
     */
    private String status;
    /**
     * Kept as text, so it must be parsed before it can be compared with a cart total. An unset
     * value is null.
     */
    private String minimumOrderTotal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMinimumOrderTotal() {
        return minimumOrderTotal;
    }

    public String getMinimumOrder() {
        return minimumOrderTotal;
    }

    public void setMinimumOrderTotal(String minimumOrderTotal) {
        this.minimumOrderTotal = minimumOrderTotal;
    }
}
