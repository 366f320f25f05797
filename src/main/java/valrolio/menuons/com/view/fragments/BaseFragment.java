package valrolio.menuons.com.view.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import valrolio.menuons.com.database.CartDao;
import valrolio.menuons.com.database.DeliveryChargeDao;
import valrolio.menuons.com.database.MenuDao;
import valrolio.menuons.com.view.navigation.NavigationComponent;
import valrolio.menuons.com.view.callbacks.ImageLoader;

/**
 * This class is a base for the fragments.
 * It gives the fragments access to the components of the hosting activity.
 */

public class  BaseFragment extends Fragment {

    /**
     * This stays null when the host does not implement NavigationComponent. Every accessor below
     * then throws NullPointerException.
     */
    private NavigationComponent navigationHost;

    /**
     * Called onAttach() when the fragment is actually associated with the activity.
     * In this method we check if activity where this fragment will be attached implements {@link NavigationComponent}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NavigationComponent) {
            navigationHost = (NavigationComponent) context;
        }
    }

    /**
     * @return the image loader of the hosting activity.
     */
    public ImageLoader getImageLoader() {
        return navigationHost.getImageLoader();
    }

    /**
     * Api to access the cart database
     *
     * @return Cart Database
     */

    public CartDao getCartDao() {
        return navigationHost.getCartDao();
    }

    /**
     * Api to access the promotions database
     *
     * @return Promotions Database
     */

    public MenuDao getMenuDao() {
        return navigationHost.getMenuDao();
    }

    /**
     * Api to access delivery charge database
     *
     * @return Delivery charge database
     */

    public DeliveryChargeDao getDeliveryChargeDao() {
        return navigationHost.getDeliveryChargeDao();
    }
}
