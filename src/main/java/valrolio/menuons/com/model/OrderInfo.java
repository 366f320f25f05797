/*
 * Holds one order entry's text fields, two integer counters and shared key strings, all set
 * through the constructor or setters and read through getters with no checks or conversion. The
 * full constructor fills every text field and puts its quantity argument into limit, so quantity
 * keeps its default of 0 until setQuantity is called. Dates are kept as plain strings, so their
 * format and whether start comes before end are left to callers.
 */
package valrolio.menuons.com.model;

public class OrderInfo {
    private String label;
    private String description;
    private String code;
    private String endDate;
    private String startDate;
    private String reference;
    private String message;
    private int limit;
    private String note;
    private int quantity;
    /**
     * The four key strings are static and not final, so reassigning one changes it for every user
     * of the class.
     */
    public static String eligibleKey = "eligible";
    public static String itemsKey = "items";
    public static String giftKey = "gift";
    public static String totalKey = "total";


    public OrderInfo(){

    }
    /**
     * Passing 5 as quantity gives getLimit() 5 and getQuantity() 0.
     */
    public OrderInfo(String code, String label, String description, String startDate, String endDate, String reference, String message, String note, int quantity){
        this.code = code;
        this.label = label;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.reference = reference;
        this.message = message;
        this.note = note;
        this.limit = quantity;

    }

    public String getCode() {
        return code;
    }

    public void setQuantity(int quantity){
        this.quantity = quantity;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getLabel() {
        return label;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReference(){
        return reference;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getMessage(){
        return message;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getLimit() {
        return limit;
    }

    public String getNote() {
        return note;
    }
}
