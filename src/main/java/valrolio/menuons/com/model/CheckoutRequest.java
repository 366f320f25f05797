package valrolio.menuons.com.model;

import java.util.List;

/**
 * The checkout form. The getters a() to p() are the names ApiClient sends: a() the items,
 * b() checkout_step, c() first_name, d() last_name, e() email, f() telephone, g()
 * order_asap_time, h() order_time_type, i() order_date, j() order_hour, k() order_minute,
 * l() address_id, m() location_id, n() comment, o() payment and p() terms_condition. The contact
 * setters follow ContactDetails: setEmail takes the first name, setLine1 the last name,
 * setLine2 the email and setCity the phone.
 */
public class CheckoutRequest {
    private List<CartItem> items;
    private String orderType;
    private String email;
    private String line1;
    private String line2;
    private String city;
    private String dateTime;
    private String deliveryType;
    private String date;
    private String hour;
    private String minute;
    private String addressId;
    private String typeCode;
    private String comments;
    private String paymentMethod;
    private String paymentId;

    public List<CartItem> a() {
        return items;
    }

    public void setItems(List<CartItem> items) {
        this.items = items;
    }

    public String b() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String c() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String d() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String e() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String f() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String g() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String h() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String i() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String j() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String k() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String l() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String m() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String n() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String o() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String p() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
