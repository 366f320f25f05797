/*
 * Shows the shopping cart screen and hands all cart logic to a presenter. onCreate builds the
 * toolbar, the footer views, the list adapter and then the presenter, which PresenterFactory
 * creates from the DAOs, the database helper and this activity as its CartCallback. Each onResume
 * asks the presenter to refresh the items and load the summary, and the presenter answers through
 * onItemsLoaded and onSummaryLoaded. Row events from the adapter (add, remove, select) are
 * forwarded to the presenter. onSummaryLoaded also writes the formatted subtotal, shipping cost
 * and total into SessionStore, and onStop releases the presenter.
 */
package valrolio.menuons.com.view.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.listeners.ItemListener;
import valrolio.menuons.com.listeners.ItemSelectListener;
import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.Payment;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.order.CartContract;
import valrolio.menuons.com.order.CartPresenter;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.view.MainActivityCollapse;
import valrolio.menuons.com.view.adapter.CartAdapter;
import valrolio.menuons.com.view.callbacks.ConfirmListener;
import valrolio.menuons.com.view.registration.SignIn;
import valrolio.menuons.com.view.utils.GlobalState;
import valrolio.menuons.com.view.utils.PopUpFragment;
import valrolio.menuons.com.view.utils.SessionStore;

public class CartActivity extends BaseActivity implements View.OnClickListener, ItemListener, ItemSelectListener,CartContract.CartCallback {
    /**
     * Set in onCreate and used as the Context for onClick Intents. It refers to this cart screen.
     */
    private CartActivity instance;

    private ListView cartList;
    private ZincDatabaseHelper session;
    /**
     * The adapter is built on this list, but onItemsLoaded passes the presenter's list to the
     * adapter rather than assigning this field.
     */
    private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();

    private CartContract.CartView presenter;
    private CartAdapter adapter;
    private TextView subtotalView, shippingCostView, totalView, discountView;

    private LinearLayout shippingContainer, discountContainer;
    private Toolbar toolbar;
    private TextView logoName;


    /**
     * Starts the cart from any activity with an explicit Intent and no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CartActivity.class));
    }

    /**
     * Must run after setContentView, because every view is looked up under the footer layout. Both
     * footer buttons route to onClick below.
     */
    private void initFooter() {
        final View footer = findViewById(R.id.shoppingcartfooter);

        subtotalView = (TextView) footer.findViewById(R.id.t_subtotal);
        shippingCostView = (TextView) footer.findViewById(R.id.t_shippingcost);
        totalView = (TextView) footer.findViewById(R.id.t_total);
        discountView = (TextView) footer.findViewById(R.id.t_discount_price);
        shippingContainer = (LinearLayout) footer.findViewById(R.id.shipping_container);
        discountContainer = (LinearLayout) footer.findViewById(R.id.discount_container);


        Button addMoreBtn = (Button) footer.findViewById(R.id.b_additems);
        Button checkoutBtn = (Button) footer.findViewById(R.id.b_checkout);

        addMoreBtn.setOnClickListener(this);
        checkoutBtn.setOnClickListener(this);
    }

    /**
     * The activity is passed as both the item listener and the select listener, so row taps come
     * back to onItemAdded, onItemRemoved and onItemSelected.
     */
    private void setupAdapter() {
        adapter = new CartAdapter(this, items, this, this);
        cartList.setAdapter(adapter);
    }

    private void setupPresenter() {
        // Needs session to be assigned first. Passing `this` makes the activity the callback for
        // onItemsLoaded and onSummaryLoaded.
        presenter = PresenterFactory.createPresenter(getCartDao(), getDeliveryChargeDao(), session, getMenuDao(), this);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.confirm_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        logoName = (TextView) findViewById(R.id.logo_name);
        logoName.setText(getString(R.string.cart));

        // The toolbar arrow goes through onBackPressed so that it restores the logo in the same
        // way as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() { // back btn
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemsLoaded(ArrayList<MenuItem2> items) {
        adapter.updateItems(items);
    }

    @Override
    public void onItemAdded(MenuItem2 item) {
        presenter.addItem(item);

    }

    @Override
    public void onSummaryLoaded(Cart cart) {
        // Adding the double to the String label concatenates them: a subtotal of 12.5 becomes
        // "12.5" followed by the label. The same text is shown and saved with setCartToken.
        String _subTotal = String.valueOf(cart.getSubtotal()+GlobalState.label);
        subtotalView.setText(_subTotal);
        SessionStore.setCartToken(_subTotal);

        Log.d("SHIPPING","shipping chages :"+cart.getShippingCost());
        Log.d("SHIPPING","shipping chages :"+SessionStore.getStoreName());


        // Shipping is set to zero only when the items field is empty and either getStoreName
        // returns null or the subtotal is not positive.
        if (items.size() ==0 && (SessionStore.getStoreName() == null || !(cart.getSubtotal() > 0))) {
            cart.setShippingCost(0);
        }
        // A positive shipping cost is shown and its formatted text is saved through setStoreName.
        // Otherwise the row is hidden and an empty string is saved.
        if (cart.getShippingCost() > 0) {


            String _cost = String.valueOf(cart.getShippingCost()+GlobalState.label);
            shippingCostView.setText(_cost);
            shippingContainer.setVisibility(View.VISIBLE);
            SessionStore.setStoreName(_cost);


            Log.d("Price:","Total charges are:"+String.valueOf(cart.getSubtotal()));

            // This is a text comparison of the double's string form, so it matches only a subtotal
            // of exactly 30.0. It then saves an empty string again and hides the shipping row.
            if(String.valueOf(cart.getSubtotal()).equals("30.0")) {
                SessionStore.setStoreName("");
                shippingContainer.setVisibility(View.GONE);

            }
        } else {
            shippingContainer.setVisibility(View.GONE);
            SessionStore.setStoreName("");
        }


        Payment payment = cart.getPayment();
        String total = null;

        // Under the same exact "30.0" match, the total is the payment amount minus shipping. For
        // example, an amount of 35.0 and shipping of 5.0 gives "30.0" plus the label. In any other
        // case the payment amount is shown as it is.
        if(String.valueOf(cart.getSubtotal()).equals("30.0"))
        {
            double _totals = payment.getAmount() - cart.getShippingCost();
            Log.d("FINAL","final price is :"+_totals);
            total = String.valueOf(_totals+GlobalState.label);
        }
        else
        {
           total = String.valueOf(payment.getAmount() + GlobalState.label);
        }

        // When both shipping and subtotal are zero, this overrides whatever the payment amount
        // produced, and the total reads "0" plus the label.
        if(cart.getShippingCost() == 0 && cart.getSubtotal() == 0)
        {
            total = "0"+GlobalState.label;
        }
        Log.d("FINAL","final price is :"+cart.getSubtotal());
        totalView.setText(total);



        // The displayed total text, label included, is saved with setStoreId.
        SessionStore.setStoreId(total);
        // The discount row appears only for a positive discount, so a zero or negative discount
        // hides it.
        if (payment.getDiscount() > 0) {
            discountContainer.setVisibility(View.VISIBLE);
            discountView.setText(String.valueOf(payment.getDiscount()+GlobalState.label));
        } else {
            discountContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemRemoved(MenuItem2 item) {
        presenter.removeItem(item);
    }

    @Override
    public void onItemSelected(MenuItem2 item) {
        presenter.increaseQuantity(item);
    }

    /**
     * The exception from MainActivityCollapse.showLogo is printed and not rethrown, so the screen
     * still finishes if it fails.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            MainActivityCollapse.showLogo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_additems:
                MainActivityCollapse.startWithLogin(this);
                break;

            case R.id.b_checkout:
                // This relies on PresenterFactory returning a CartPresenter, because it casts to
                // read cartItems directly. An empty cart only shows a message.
                if (((CartPresenter) presenter).cartItems.isEmpty()) { // cart is empty, so don't proceed to checkout.
                    PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.cart_empty));
                    return;
                }

                // Users who are not logged in get a prompt, and confirming it opens SignIn. The
                // return keeps checkout from starting in both this case and the empty-cart case.
                if (!AppPreferences.getInstance(this).getBoolean(AppPreferences.LOGIN_KEY)) {

                    PopUpFragment.showWithCallback(getSupportFragmentManager(), getString(R.string.not_login_error), new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(instance, SignIn.class);
                            startActivity(intent);

                        }
                    });
                    return;
                }
                startActivity(new Intent(instance, CheckOutActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);


        setupToolbar();

        // Assigned before any click can happen, because onClick and the sign-in callback use it as
        // their Context.
        instance = this;

        initFooter();

        // Must be set before setupPresenter, which hands it to the factory.
        session = ZincDatabaseHelper.getInstance(instance);

        cartList = (ListView) findViewById(R.id.listView);

        logoName = (TextView) findViewById(R.id.logo_name);

        // cartList must be found before this call, because setupAdapter attaches the adapter to
        // it.
        setupAdapter();

        setupPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so items and totals are reloaded after checkout or
        // sign-in.
        presenter.refreshItems();
        presenter.loadSummary();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onResume. After a stop, the same presenter is asked to refresh again on the
        // next resume.
        presenter.release();
    }
}
