/*
 * Declares the accessors a navigation host exposes so its views can reach the image loader and the
 * cart, delivery charge and menu data access objects.
 */
package valrolio.menuons.com.view.navigation;

import valrolio.menuons.com.database.CartDao;
import valrolio.menuons.com.database.DeliveryChargeDao;
import valrolio.menuons.com.database.MenuDao;
import valrolio.menuons.com.view.callbacks.ImageLoader;

public interface NavigationComponent {

    ImageLoader getImageLoader();

    CartDao getCartDao();

    DeliveryChargeDao getDeliveryChargeDao();

    MenuDao getMenuDao();

}
