/*
 * Base activity that shows fragments keyed by their class's simple name and hands subclasses
 * shared app-level services. All fragment methods go through one helper. It either replaces the
 * container with the new fragment or, when a fragment with that tag already exists, pops the back
 * stack back to it. DAOs and the image loader come from the ZincApp application object. The cached
 * fragment manager is set in onCreate, so fragment methods must run after it.
 */
package valrolio.menuons.com.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import valrolio.menuons.com.ZincApp;
import valrolio.menuons.com.database.CartDao;
import valrolio.menuons.com.database.DeliveryChargeDao;
import valrolio.menuons.com.database.MenuDao;
import valrolio.menuons.com.view.callbacks.ImageLoader;
import valrolio.menuons.com.view.navigation.NavigationComponent;

public class BaseActivity extends AppCompatActivity implements NavigationComponent {

    private FragmentManager fragmentManager;

    /**
     * Because the tag is the simple class name, a second fragment of the same class is not added;
     * the call pops back to the entry of that name, and flag 0 keeps that entry on top.
     */
    private void showFragmentInternal(int containerId, Fragment fragment, FragmentManager fragmentManager,
                                      boolean addToBackStack) {
        final String classKey = fragment.getClass().getSimpleName();
        Fragment fragmentFromManager = fragmentManager.findFragmentByTag(classKey);

        // Does nothing once the activity is destroyed.
        if (!isDestroyed()) {
            if (fragmentFromManager == null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(containerId, fragment, classKey);

                if (addToBackStack) {
                    // The back-stack entry is named like the tag, which is what lets the pop
                    // branch and popFragment find it.
                    fragmentTransaction.addToBackStack(classKey);
                }

                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
            else {
                fragmentManager.popBackStack(classKey, 0);
            }
        }
    }

    public void showFragment(int containerId, Fragment fragment) {
        showFragmentInternal(containerId, fragment, fragmentManager, true);
    }

    public void addFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        showFragmentInternal(containerId, fragment, fragmentManager, addToBackStack);
    }

    public boolean hasFragment(Class<? extends Fragment> fragmentClass) {
        return fragmentManager.findFragmentByTag(fragmentClass.getSimpleName()) != null;
    }

    public void popFragment(Class<? extends Fragment> fragmentClass) {
        fragmentManager.popBackStack(fragmentClass.getSimpleName(), 0);
    }

    public ZincApp getAppComponent() {
        return getZincApp();
    }

    public FragmentManager getSupportFragments() {
        return fragmentManager;
    }

    /**
     * Casts getApplication(), so the app's application class must be ZincApp or a subclass,
     * otherwise this throws ClassCastException.
     */
    public ZincApp getZincApp() {
        return (ZincApp) getApplication();
    }

    @Override
    public CartDao getCartDao() {
        return getZincApp().getDatabase().getCartDao();
    }

    @Override
    public DeliveryChargeDao getDeliveryChargeDao() {
        return getZincApp().getDatabase().getDeliveryChargeDao();
    }

    @Override
    public MenuDao getMenuDao() {
        return getZincApp().getDatabase().getMenuDao();
    }

    @Override
    public ImageLoader getImageLoader() {
        return getZincApp().getImageLoader();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }
}
