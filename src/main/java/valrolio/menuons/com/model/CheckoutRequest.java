/*
 * Carries one checkout as a plain bean: a list of CartItem lines plus fifteen string fields. Each
 * field has one getter and one setter with no checks, conversion or defaults. A caller fills it
 * field by field, and any field it skips stays null.
 */
package valrolio.menuons.com.model;

import java.util.List;

/**
 * The checkout form that ApiClient sends: the items, checkout_step, first_name, last_name,
 * email, telephone, order_asap_time (dateTime), order_time_type (deliveryType), order_date,
 * order_hour, order_minute, address_id, location_id, comment, payment and terms_condition.
 */
public class CheckoutRequest {
    /**
     * The setter stores the given list reference itself. Later changes to the caller's list
     * therefore show up here.
     */
    private List<CartItem> items;
    private String checkoutStep;
    private String firstName;
    private String lastName;
    private String email;
    private String telephone;
    /**
     * dateTime, date, hour and minute are all text, and nothing here parses or checks them, so
     * they keep whatever format the caller set.
     */
    private String dateTime;
    private String deliveryType;
    private String date;
    private String hour;
    private String minute;
    /**
     * addressId and locationId hold ids as text, not the address or area objects themselves.
     */
    private String addressId;
    private String locationId;
    /**
     * comments is the order-wide comment, separate from the comment each CartItem carries.
     */
    private String comments;
    private String paymentMethod;
    /**
     * termsCondition is a string, not a boolean, so the caller supplies the exact text that stands
     * for acceptance.
     */
    private String termsCondition;

    public List<CartItem> getItems() {
        return items;
    }

    public void setItems(List<CartItem> items) {
        this.items = items;
    }

    public String getCheckoutStep() {
        return checkoutStep;
    }

    public void setCheckoutStep(String checkoutStep) {
        this.checkoutStep = checkoutStep;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getTermsCondition() {
        return termsCondition;
    }

    public void setTermsCondition(String termsCondition) {
        this.termsCondition = termsCondition;
    }
}
