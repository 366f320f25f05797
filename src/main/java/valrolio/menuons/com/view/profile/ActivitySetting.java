/*
 * Hosts the settings screens as fragments placed in R.id.displayList under a toolbar whose title
 * other code can change through the static setTitle. On a fresh start, the intent extra "type"
 * picks the first fragment: "order" shows the orders screen, "detail" the detail screen, and a
 * missing extra shows the main list. The main list and the detail, order and address fragments
 * report back through QuantityListener.onQuantityChanged with an index, and the activity opens the
 * matching fragment. The cart menu item starts CartActivity; every other item is left to the base
 * class.
 */
package valrolio.menuons.com.view.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.QuantityListener;
import valrolio.menuons.com.view.cart.CartActivity;
import valrolio.menuons.com.view.fragments.MainListFragment;
import valrolio.menuons.com.view.fragments.MyAddressFragment;
import valrolio.menuons.com.view.fragments.MyDetailFragment;
import valrolio.menuons.com.view.fragments.MyOrderFragment;
import valrolio.menuons.com.view.utils.SessionStore;

public class ActivitySetting extends BaseActivity implements QuantityListener {

    boolean initialized = false;
    private Toolbar toolbar;
    /**
     * Static so that setTitle can be called without an instance; it holds the view found by the
     * most recent setupToolbar call.
     */
    static TextView titleView;
    boolean fragmentSelected = false;


    /**
     * titleView must already have been set by setupToolbar, or this call throws a
     * NullPointerException.
     */
    public static void setTitle(String title) {
        titleView.setText(title);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.confirm_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleView = findViewById(R.id.logo_name);

        // The up arrow goes through onBackPressed, so up and the back key behave the same way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(getString(R.string.settings));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupToolbar();
        String fragmentType = getIntent().getStringExtra("type");

        // Fragments are added only on a fresh start. After a recreation, the fragment manager
        // restores the ones already shown, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            if(fragmentType!=null) {

                // A "type" value other than "order" or "detail" adds no fragment and leaves the
                // container empty.
                if (fragmentType.equals("order"))
                    showOrders();
                else if (fragmentType.equals("detail"))
                    showDetail();

            }  else{
                showMainList();
            }
        }
    }





    /**
     * If a MainListFragment is already held, popFragment is called for that class instead of
     * adding another. Otherwise a new one is added with this activity as its listener. showDetail,
     * showOrders and showAddress follow the same pattern for their own fragment class.
     */
    private void showMainList() {
        if (hasFragment(MainListFragment.class)) {
            popFragment(MainListFragment.class);
        } else {
            MainListFragment fragment = new MainListFragment();
            fragment.setItemListener(this);
            addFragment(R.id.displayList, fragment, true);
        }
    }


    private void showDetail() {
        if (hasFragment(MyDetailFragment.class)) {
            popFragment(MyDetailFragment.class);
        } else {
            MyDetailFragment fragment = new MyDetailFragment();
            fragment.setListener(this);
            addFragment(R.id.displayList, fragment, true);
        }
    }


    private void showOrders() {
        if (hasFragment(MyOrderFragment.class)) {
            popFragment(MyOrderFragment.class);
        } else {
            MyOrderFragment fragment = new MyOrderFragment();

            fragment.setListener(this);
            addFragment(R.id.displayList, fragment, true);
        }
    }


    private void showAddress() {
        if (hasFragment(MyAddressFragment.class)) {
            popFragment(MyAddressFragment.class);
        } else {

            MyAddressFragment fragment = new MyAddressFragment();

            fragment.setListener(this);
            addFragment(R.id.displayList, fragment, true);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Returning true for the cart item marks the event as handled here. Any other item gets
     * whatever the base class returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean done = false;
        if (item.getItemId() == R.id.menu_cart) {
            startActivity(new Intent(this, CartActivity.class));
            done = true;
        } else {
            done = super.onOptionsItemSelected(item);
        }
        return done;
    }


    /**
     * The index comes from the fragments: 0 opens the detail screen, 1 the orders and 2 the
     * addresses. Any other value does nothing.
     */
    @Override
    public void onQuantityChanged(int i) {
        switch (i) {
            case 0:
                fragmentSelected = true;

                showDetail();
                break;

            case 1:
                fragmentSelected = true;

                showOrders();
                break;
            case 2:
                fragmentSelected = true;
                // The address screen is opened only after the session order id is stored as "no".
                SessionStore.setOrderId("no");

                showAddress();

                break;

        }

    }


    /**
     * All back handling is left to BaseActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
