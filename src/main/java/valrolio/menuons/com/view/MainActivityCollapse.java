/*
 * Adds the menu tabs, a promotions entry and an about entry to MainActivity's drawer screen. On
 * creation it either shows the stored menu at once or starts a server sync; both of that sync's
 * listener callbacks show the menu fragment. A static reference to the live instance lets the
 * static title methods change the toolbar from anywhere.
 */
package valrolio.menuons.com.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.listeners.LoadingListener;
import valrolio.menuons.com.model.Address3;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.categories.PromotionsFragment;
import valrolio.menuons.com.view.categories.SubCatagoriesFragment;
import valrolio.menuons.com.view.fragments.AboutRestaurantFragment;
import valrolio.menuons.com.view.utils.GlobalState;
import valrolio.menuons.com.view.utils.PromotionActivity;

/**
 * The main screen: the drawer of MainActivity around the menu tabs. The menu is synced from the
 * server first when AppPreferences.SYNC_KEY is not set.
 */
public class MainActivityCollapse extends MainActivity implements LoadingListener,
        SubCatagoriesFragment.OnFragmentInteractionListener, PromotionsFragment.OnFragmentInteractionListener {

    public static int fragmentState;
    /**
     * Set in onCreate. onDestroy clears it only while it still points at this instance, so an
     * older screen destroyed after a newer one was created leaves the newer reference in place.
     */
    private static MainActivityCollapse current;

    /**
     * NEW_TASK allows starting from a non-activity context, and with CLEAR_TASK every activity
     * already in the task is finished, leaving this screen alone.
     */
    public static void startGuest(Context context) {
        context.startActivity(new Intent(context, MainActivityCollapse.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, a main screen already in the task comes to the front, the
     * activities above it are finished, and it receives the intent instead of being recreated.
     */
    public static void startWithLogin(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivityCollapse.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Does nothing when no instance is alive or it has no support action bar.
     */
    public static void showLogoText(String text) {
        if (current != null && current.getSupportActionBar() != null)
            current.getSupportActionBar().setTitle(text);
    }

    public static void showLogo() {
        if (current != null && current.getSupportActionBar() != null)
            current.getSupportActionBar().setTitle(R.string.toolbar_title_home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // The currency of the store's prices ("30.00₪"), appended to the totals
        GlobalState.label = "₪";
        findViewById(R.id.frame_promotions).setOnClickListener(this);
        findViewById(R.id.frame_about).setOnClickListener(this);
        PresenterFactory.createSession(AppPrefs.getInstance(this)).execute();
        // If the flag is set, the stored menu shows right away. Otherwise the menu appears only
        // once the loader calls onLoadSucceeded or onLoadFailed on this activity.
        if (AppPreferences.getInstance(this).getBoolean(AppPreferences.SYNC_KEY)) {
            onLoadSucceeded();
        } else {
            ApiClient client = new ApiClient(this);
            client.setMenuStore(getDeliveryChargeDao());
            client.loadCategories(ApiUrls.locationUrl, null, null, this);
        }
    }

    @Override
    protected void onDestroy() {
        if (current == this) current = null;
        super.onDestroy();
    }

    /**
     * The menu sync reports a saved menu here.
     */
    @Override
    public void onLoadSucceeded() {
        showFragment(R.id.container, SubCatagoriesFragment.newInstance(0));
    }

    /**
     * The menu sync failed; the menu stored before is shown.
     */
    @Override
    public void onLoadFailed() {
        onLoadSucceeded();
    }

    /**
     * A promotion picked in PromotionActivity: the menu is shown anew at its category's tab, in
     * place of the screens shown before. The old menu may still be leaving, so showFragment,
     * which would keep it, is not used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4554 is handled; any other result leaves the current screens as they
        // are.
        if (resultCode != 4554) return;
        ArrayList<Address3> categories = dataStore.getCategories();
        // page is the category's position in the stored list, which newInstance takes as the tab.
        // For example, with category ids 5, 9 and 12 and cataId "9", the menu opens at page 1.
        for (int page = 0; page < categories.size(); page++) {
            if (categories.get(page).getCategoryId().equals(data.getStringExtra("cataId"))) {
                FragmentManager fragments = getSupportFragmentManager();
                // Pops every back-stack entry synchronously before the replace, so back no longer
                // leads to the screens shown before the promotion.
                fragments.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragments.beginTransaction().replace(R.id.container, SubCatagoriesFragment.newInstance(page),
                        "SubCatagoriesFragment").addToBackStack("SubCatagoriesFragment").commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both drawer entries close the drawer before opening their screen; any other view goes on
        // to MainActivity's onClick.
        if (v.getId() == R.id.frame_promotions) {
            drawerLayout.closeDrawers();
            PromotionActivity.start(this);
        } else if (v.getId() == R.id.frame_about) {
            drawerLayout.closeDrawers();
            showFragment(R.id.container, new AboutRestaurantFragment());
        } else {
            super.onClick(v);
        }
    }
}
