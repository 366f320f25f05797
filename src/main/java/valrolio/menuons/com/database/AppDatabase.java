/*
 * Declares the Room database's three DAO accessors for a subclass to implement, plus getters that
 * only forward to them; getMenuDao forwards to promotionDao.
 */
package valrolio.menuons.com.database;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract CartDao cartDao();
    public abstract MenuDao promotionDao();
    public abstract DeliveryChargeDao deliveryChargeDao();
    public CartDao getCartDao() {
        return cartDao();
    }

    public MenuDao getMenuDao() {
        return promotionDao();
    }

    public DeliveryChargeDao getDeliveryChargeDao() {
        return deliveryChargeDao();
    }
}
