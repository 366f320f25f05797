package valrolio.menuons.com.database;

import java.util.List;

import valrolio.menuons.com.model.DeliveryCharge;

/**
 * Interface for data access in Delivery Charges
 */
public interface DeliveryChargeDao {

    List<DeliveryCharge> getDeliveryCharges();

    /**
     * Rows whose id matches a stored one replace it.
     */
    void insertDeliveryCharges(List<DeliveryCharge> deliveryCharges);

    /**
     * Removes every stored delivery charge.
     */
    void clearDeliveryCharges();
}
