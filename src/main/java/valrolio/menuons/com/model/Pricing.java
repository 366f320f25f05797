package valrolio.menuons.com.model;

/**
 * Delivery charge text for zinc.db's cart table, whose deliverycharges column is TEXT.
 */
public class Pricing {
    public static String chargeFor(int deliveryCharges) {
        return String.valueOf(deliveryCharges);
    }
}
