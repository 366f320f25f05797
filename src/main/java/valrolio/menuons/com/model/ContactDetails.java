package valrolio.menuons.com.model;

/**
 * There is no setter for postcode, so it can only be assigned through the public field. The
 * account fields follow the screens: email holds the first name, line1 the last name, line2 the
 * email and city the phone.
 */
public class ContactDetails {
    public String name;
    public String phone;
    public String email;
    public String line1;
    public String line2;
    public String city;
    public String region;
    public String postcode;
    public String id;
    public String address;
    public String customerId;
    public String customerName;
    public String addressId;
    public String accountVerify;

    /**
     * Setters store values as given, including null, with no format check.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

}
