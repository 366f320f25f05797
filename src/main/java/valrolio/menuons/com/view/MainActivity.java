/*
 * Deprecated home screen with a toolbar, a navigation drawer holding account, cart and logout
 * entries, and an expandable list of menu categories. onCreate binds views, attaches click
 * listeners, starts loading categories and configures the drawer, in that order. MenuLoadTask
 * loads category data on a background thread into the static menuCategories map and the menuItems
 * list. The data then reaches the drawer adapter on the main thread. Drawer entries and the
 * toolbar cart action open the cart, settings or sign-in screens, or log out by clearing the login
 * flag.
 */
package valrolio.menuons.com.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Address3;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.adapter.NavigationDrawerAdapter;
import valrolio.menuons.com.view.cart.CartActivity;
import valrolio.menuons.com.view.navigation.customViews.ScrimInsetsFrameLayout;
import valrolio.menuons.com.view.navigation.labels.MenuLabels;
import valrolio.menuons.com.view.navigation.utils.ScreenUtils;
import valrolio.menuons.com.view.navigation.utils.ThemeUtils;
import valrolio.menuons.com.view.profile.ActivitySetting;
import valrolio.menuons.com.view.registration.SignIn;
import valrolio.menuons.com.view.utils.PopUpFragment;

@Deprecated
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and replaced on every loadData call, so it holds the categories of the most recently
     * created activity; MenuLoadTask writes it from its background thread.
     */
    public static HashMap<String,ArrayList<Address3>> menuCategories;
    private Toolbar toolbar;
    private ScrimInsetsFrameLayout drawerRoot;
    private ActionBarDrawerToggle drawerToggle;
    protected DrawerLayout drawerLayout;
    private AppPreferences preferences;

    private CharSequence[] placeholderTitles = {""};
    private int selectedIndex = 1;
    private ArrayList<Order> menuItems = new ArrayList<Order>();
    public ZincDatabaseHelper dataStore;

    /**
     * Points at the most recently created MainActivity and serves as the Context for intents, the
     * database helper, the JSON parser and the adapter.
     */
    private static MainActivity instance;

    private TextView displayEmail;
    private TextView displayName;

    private ExpandableListView categoryList;
    private NavigationDrawerAdapter categoryAdapter;
    private List<String> categoryNames;

    private FrameLayout myAccountFrame;
    private FrameLayout shoppingCartFrame;
    private FrameLayout logoutFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_collapse);
        // Assigned before the database helper and the load task, both of which read it.
        instance = this;
        preferences = AppPreferences.getInstance(this);

        dataStore = ZincDatabaseHelper.getInstance(instance);
        bindViews();
        attachListeners();
        // setUpList needs categoryList from bindViews, and setUpDrawer needs the toolbar that
        // bindViews installed as action bar.
        setUpList();
        setUpDrawer();
    }

    private void bindViews() {
        this.myAccountFrame = (FrameLayout)this.findViewById(R.id.frame_myaccount);
        this.shoppingCartFrame = (FrameLayout)this.findViewById(R.id.frame_shoppingcart);
        this.logoutFrame = (FrameLayout)this.findViewById(R.id.frame_logout);

        this.displayName = (TextView) findViewById(R.id.navigation_drawer_account_information_display_name);
        this.displayEmail = (TextView) findViewById(R.id.navigation_drawer_account_information_display_email);

        this.categoryList = (ExpandableListView)this.findViewById(R.id.navigation_drawer_catagory_list);
        this.toolbar = (Toolbar) findViewById(R.id.confirm_tool_bar);
        setSupportActionBar(toolbar);


    }

    private void attachListeners() {
        this.myAccountFrame.setOnClickListener(this);
        this.shoppingCartFrame.setOnClickListener(this);
        this.logoutFrame.setOnClickListener(this);
    }

    private void setUpList() {
        categoryList.setAdapter(categoryAdapter);
        loadData();
    }

    private void loadData() {
        // A fresh empty map, which stays in place if the parser in MenuLoadTask throws before
        // replacing it.
        menuCategories = new HashMap<String,ArrayList<Address3>>();
        categoryNames = MenuLabels.loadLabels(this);
        new MenuLoadTask().execute();
    }

    private void setUpDrawer() {
        this.drawerLayout = (DrawerLayout)this.findViewById(R.id.main_activity_DrawerLayout);
        this.drawerLayout.setStatusBarBackgroundColor(this.getResources().getColor(R.color.primaryDark));
        this.drawerRoot = (ScrimInsetsFrameLayout)this.findViewById(R.id.main_activity_navigation_drawer_rootLayout);

        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar,
                R.string.navigation_drawer_opened, R.string.navigation_drawer_closed) {

            // Always report a zero offset so the toggle icon does not animate while sliding
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, 0);
            }

        };

        this.drawerLayout.setDrawerListener(drawerToggle);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Called after the listener is attached and home is enabled, so the toggle icon matches
        // the drawer's current open or closed state.
        this.drawerToggle.syncState();

        // Screen width less one action bar height, capped by navigation_drawer_max_width; e.g. a
        // 1080 px screen with a 168 px action bar gives 912, and a 960 px cap leaves 912.
        int width = Math.min(ScreenUtils.getScreenWidth(this) - ThemeUtils.getThemeDimensionPixelSize(this,
                android.R.attr.actionBarSize), getResources().getDimensionPixelSize(R.dimen.navigation_drawer_max_width));
        this.drawerRoot.getLayoutParams().width = width;

        getSupportActionBar().setTitle(R.string.toolbar_title_home);
    }

    /**
     * Runs the parser off the main thread; results land in the outer fields, which onPostExecute
     * reads back on the main thread.
     */
    private class MenuLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            try {
                MenuJsonParser menuJsonParser = new MenuJsonParser(MainActivity.instance);
                menuCategories = menuJsonParser.loadItemsByCategory(categoryNames);
                menuItems = menuJsonParser.getSections();
            } catch (final Exception e) { }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The adapter is created here the first time data is ready, on the main thread, and
            // reused on later loads.
            if (MainActivity.this.categoryAdapter == null)
                MainActivity.this.categoryAdapter = new NavigationDrawerAdapter(MainActivity.instance);

            MainActivity.this.categoryAdapter.setData(categoryNames,menuCategories);
            MainActivity.this.categoryList.setAdapter(categoryAdapter);
            // Opens the first category group once the list is filled.
            MainActivity.this.categoryList.expandGroup(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        int id = item.getItemId();

        // The toolbar cart action and the drawer cart entry both start CartActivity; all other
        // items go to the superclass.
        if (id == R.id.menu_cart) {
            Intent mainActivity = new Intent(instance, CartActivity.class);
            startActivity(mainActivity);
            consumed = true;
        }
        else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_logout: {
                // Logout only clears the login flag and closes this screen; no other stored data
                // is touched here.
                preferences.putBoolean(AppPreferences.LOGIN_KEY, false);
                finish();
                break;
            }
            case R.id.frame_shoppingcart: {
                Intent mainActivity = new Intent(instance, CartActivity.class);
                startActivity(mainActivity);
                break;
            }
            case R.id.frame_myaccount: {
                // Settings need a logged-in user; otherwise a message pops up and SignIn starts.
                if (preferences.getBoolean(AppPreferences.LOGIN_KEY)) {
                    startActivity(new Intent(instance, ActivitySetting.class));
                } else {
                    PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.need_login_first));
                    startActivity(new Intent(instance, SignIn.class));
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
