package valrolio.menuons.com.model;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery charge condition, the Room entity of table DeliveryCharges. Gson fills it from
 * the server's charge_conditions; locationId is the delivery area id.
 */
public class DeliveryCharge {
    private int id;
    @SerializedName("delivery_charge")
    private String deliveryCharge;
    @SerializedName("min_total")
    private String minTotal;
    private int locationId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public String getMinTotal() {
        return minTotal;
    }

    public void setMinTotal(String minTotal) {
        this.minTotal = minTotal;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }
}
