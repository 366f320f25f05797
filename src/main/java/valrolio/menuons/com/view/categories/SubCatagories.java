/*
 * Shows the categories from ZincDatabaseHelper as tabs over a ViewPager, one SubCatagoryFragment
 * per category through CategoryPagerAdapter, and passes itself to those pages as the ItemListener.
 * Add and remove events from the pages go straight to the cart presenter, and adds also show a
 * short toast. A tap on the cart layout opens CartActivity, and an optional "pagenumber" extra
 * picks the first tab shown.
 */
package valrolio.menuons.com.view.categories;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.ItemListener;
import valrolio.menuons.com.model.Address3;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.order.CartContract;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.view.cart.CartActivity;

@Deprecated
public class SubCatagories extends BaseActivity implements LifecycleObserver, ItemListener {

    /**
     * Held in static fields, so the values from the most recently created activity are what the
     * class exposes.
     */
    public static ArrayList<Address3> categoryList;
    public static ZincDatabaseHelper dataManager;
    private Toast toast;
    public ArrayList<MenuItem2> cartItems = new ArrayList<>();
    private static SubCatagories instance;


    private CartContract.CartView presenter;

    int startPage = 0;

    private void startPresenter() {
        // The presenter is built with null in the callback position, and loadItems runs right
        // away.
        presenter = PresenterFactory.createPresenter(getCartDao(), getDeliveryChargeDao(), ZincDatabaseHelper.getInstance(this), getMenuDao(), null);
        presenter.loadItems();
    }

    @Override
    public void onItemAdded(MenuItem2 item) {
        // The previous toast is cancelled first, so rapid adds replace the message instead of
        // queueing several.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(instance, "Item Add To Cart", Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.show();
        }
        presenter.addItem(item);
    }

    @Override
    public void onItemRemoved(MenuItem2 item) {
        presenter.removeItem(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_main_subcatagories_fragment);

        startPresenter();
        // instance must be set before getInstance(instance) below and before the toast and cart
        // click use it as context.
        instance = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is absent, the same as the field's default.
            startPage = extras.getInt("pagenumber");
        }
        dataManager = ZincDatabaseHelper.getInstance(instance);
        categoryList = dataManager.getCategories();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        View cartLayout = findViewById(R.id.cartLayout);

        for (int i = 0; i < categoryList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(categoryList.get(i).getName()));
        }

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        final CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), categoryList, this);
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which are the same
        // category names the loop added.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(startPage);

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(instance, CartActivity.class);
                startActivity(i1);
            }
        });

    }

}
