package valrolio.menuons.com.database;

import android.arch.persistence.room.RoomDatabase;

/**
 * Room supplies the concrete subclass; each abstract method returns one DAO.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract CartDao cartDao();
    public abstract MenuDao promotionDao();
    public abstract DeliveryChargeDao promotionInfoDao();
    public CartDao getCartDao() {
        return cartDao();
    }

    public MenuDao getMenuDao() {
        return promotionDao();
    }

    public DeliveryChargeDao getDeliveryChargeDao() {
        return promotionInfoDao();
    }

    public DeliveryChargeDao deliveryChargeDao() {
        return promotionInfoDao();
    }
}
