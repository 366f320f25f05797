/*
 * Runs the checkout screen: it gathers the cart, the delivery choice and a saved address, then
 * submits an order and hands off to tracking. onCreate opens the local config store, starts a cart
 * presenter that answers through onItemsLoaded and onSummaryLoaded, and builds a one-tab pager
 * around CheckOutDeliveryFragment. The checkout button in onClick checks the address, the minimum
 * order and opening hours. It then builds a CheckoutRequest from the cart items, their menu
 * options and the delivery time. submitOrder makes a first GET and then posts the order, and
 * onResponse either opens ConfirmTrackingActivity after a confirmation popup or shows the server's
 * error.
 */
package valrolio.menuons.com.view.cart;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.crashlytics.android.answers.AddToCartEvent;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valrolio.menuons.com.R;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.CartItem;
import valrolio.menuons.com.model.CheckoutRequest;
import valrolio.menuons.com.model.ContactDetails;
import valrolio.menuons.com.model.Location;
import valrolio.menuons.com.model.Menu2;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.model.OrderItem;
import valrolio.menuons.com.order.CartContract;
import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.view.callbacks.ConfirmListener;
import valrolio.menuons.com.view.fragments.CheckOutDeliveryFragment;
import valrolio.menuons.com.view.track.ConfirmTrackingActivity;
import valrolio.menuons.com.view.utils.PopUpFragment;
import valrolio.menuons.com.view.utils.SessionStore;
import valrolio.menuons.com.view.utils.TimeUtils;

/**
 * Acts as the network listener for the order post, the presenter's cart callback and the delivery
 * fragment's address callback, so results from all three land in the fields below.
 */
public class CheckOutActivity extends BaseActivity
        implements View.OnClickListener, StringRequestListener,
        CartContract.CartCallback, CheckOutDeliveryFragment.AddressCallbacks {


    ContactDetails orderInfo;
    public Address2  address;
    public ArrayList<MenuItem2> cartItems = new ArrayList<>();
    private CheckOutDeliveryFragment deliveryFragment;

    private ViewPager viewPager;
    private int statusCode;
    private Toolbar toolbar;
    TextView logoNameView;
    private CartContract.CartView orderPresenter;
    private Cart cart;
    /**
     * Taken from the presenter's summary and compared with minOrderAmount when checkout is
     * pressed; it stays 0 until a summary arrives.
     */
    private double subtotal = 0d;

    private double total =0d;
    public ZincDatabaseHelper configManager;

    /**
     * Total minutes added by the selected options, counted in onClick and passed to the tracking
     * screen as "extra_time".
     */
    private int extraTime=0;
    /**
     * Read again on every onResume from the first location's minimum order.
     */
    private double minOrderAmount;

    /**
     * Returns true at once for the "24/7" working type; otherwise it takes today's entry from the
     * working-hours list by TimeUtils' day index. It passes that entry's getQuantity and getTotal
     * to TimeUtils.isNowInRange as the start and end of the range, so the list must hold an entry
     * at that index.
     */
    private boolean isRestaurantOpen()
    {

        if(configManager.getWorkingType().equals("24/7")){
            return true;
        }

        int dayOfWeek = TimeUtils.getDayOfWeekIndex();
        ArrayList<OrderItem> workingHours= configManager.getWorkingHours();

        return TimeUtils.isNowInRange(workingHours.get(dayOfWeek).getQuantity(),
                    workingHours.get(dayOfWeek).getTotal());

    }

    /**
     * Keeps the fragment in deliveryFragment so that validation, totals and the delivery time can
     * be read from it later, and ties the tabs to the pager so page titles become tab labels.
     */
    private void setupViewPager(ViewPager viewPager) {
        CheckOutPagerAdapter adapter = new CheckOutPagerAdapter(getSupportFragmentManager());
        deliveryFragment = new CheckOutDeliveryFragment();
        adapter.addFragment(deliveryFragment, getString(R.string.delivery_title));
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.pager_header);
        tabLayout.setupWithViewPager(viewPager);

        Button checkoutButton = (Button) findViewById(R.id.b_checkout1);
        checkoutButton.setOnClickListener(this);

    }

    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.confirm_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        logoNameView = (TextView) findViewById(R.id.logo_name);
        logoNameView.setText(getString(R.string.checkout));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initPresenter(){

        // The presenter reports back through onItemsLoaded and onSummaryLoaded; configManager must
        // already be set, because it is passed in here.
        orderPresenter = PresenterFactory.createPresenter(getCartDao(), getDeliveryChargeDao(),configManager, getMenuDao(), this );
        orderPresenter.refreshItems();
        orderPresenter.loadSummary();
    }

    @Override
    public Cart getCart() {
        return cart;
    }

    private void loadOrderInfo() {
        orderInfo =configManager.getUser();
    }


    @Override
    public Address2 getSelectedAddress() {
        return address;
    }



    /**
     * Keeps two parallel lists, so the title at index i belongs to the fragment at index i;
     * addFragment is the only way both lists grow.
     */
    class CheckOutPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles=new ArrayList<>();

        public CheckOutPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Uses the "address" extra, if the starting intent carries one, as the initial delivery
     * address; it may still be null afterwards.
     */
    private void readAddressFromIntent() {
        if (getIntent().getExtras() != null) {
            address = getIntent().getParcelableExtra("address");
        }
    }

    /**
     * Returns true only when the fragment accepts its selection, an address is set and the
     * fragment allows proceeding. The two address failures show the same message, while a rejected
     * selection returns false without any popup here.
     */
    private boolean validateDelivery() {
        if (deliveryFragment.validateSelection()) {
            if (address != null) {
                if(deliveryFragment.canProceed()){
                    return true;
                }else{
                    PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.delivery_address_missing));


                }


            } else {

                PopUpFragment.showMessage(getSupportFragmentManager(), getString(R.string.delivery_address_missing));

            }
        }
        return false;
    }

    private void showProgress() {
        findViewById(R.id.progressBarlayout).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        findViewById(R.id.progressBarlayout).setVisibility(View.INVISIBLE);
    }


    @Override
    public void onError(com.androidnetworking.error.ANError requestError) {
        hideProgress();
        PopUpFragment.showMessage(getSupportFragmentManager(),getString(R.string.msgordererror));

    }

    @Override
    public void onItemsLoaded(ArrayList<MenuItem2> orderItems) {
        // This list supplies the extra-time count and the request items, and it is attached to the
        // tracking intent.
        cartItems = orderItems;
    }

    @Override
    public void setSelectedAddress(Address2 address) {
        this.address = address;
    }

    @Override
    public void onSummaryLoaded(Cart summary) {
        // Both subtotal and total take the summary's subtotal, and the summary is kept so getCart
        // can return it to the fragment.
        subtotal = summary.getSubtotal();
        total = summary.getSubtotal();
        cart = summary;

        // initPresenter runs before setupViewPager in onCreate, so a summary can arrive before the
        // fragment exists; only the fields are updated then.
        if(deliveryFragment != null){
            deliveryFragment.updateTotals(summary);
        }


    }

    /** Submit Order....*/
    public void placeOrder(CheckoutRequest checkoutRequest) {
        // The activity is the listener, so the server's answer comes back through onResponse or
        // onError below.
        ApiClient apiClient = new ApiClient(this,this);
        apiClient.submitOrder(checkoutRequest);
    }

    @Override
    public void onResponse(String response) {
        hideProgress();

            // An empty body skips JSON parsing and shows the no-response message.
            if(response.length()>0) {

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("result").equals("success")) {

                        JSONObject orderDetails = obj.getJSONObject("order_result");

                        final Intent intent = new Intent(CheckOutActivity.this, ConfirmTrackingActivity.class);
                        intent.putExtra("order_type", obj.getString("order_type"));
                        intent.putParcelableArrayListExtra("order", cartItems);
                        intent.putExtra("order_id", orderDetails.getString("order_id"));
                        intent.putExtra("order_total", orderDetails.getString("order_total"));
                        intent.putExtra("extra_time",extraTime);
                        SessionStore.setPromoCode(orderDetails.getString("location_address"));
                        SessionStore.setCouponCode(orderDetails.getString("delivery_address"));
                        String orderTotal = orderDetails.getString("order_total");
                        // Strips every character except digits, dots and commas before parsing, so
                        // "Total: 45.50" becomes "45.50" and then 45.5 for the analytics event.
                        Double doubleNewPrice = Double.parseDouble(orderTotal.replaceAll("[^0-9.,]+",""));
                        Log.d("double","double value is " + BigDecimal.valueOf(doubleNewPrice));
                        BigDecimal newPrice = BigDecimal.valueOf(doubleNewPrice);
                        Log.d("double","double value is " + newPrice );

                        com.crashlytics.android.answers.Answers.getInstance().logStartCheckout(new StartCheckoutEvent().putTotalPrice(newPrice).putCurrency(Currency.getInstance("ILS")).putItemCount(cartItems.size()));
                        PopUpFragment.showWithCallback(getSupportFragmentManager(),getString(R.string.order_success),
                                new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {

                                        // Nothing moves on until the user confirms the popup; then
                                        // tracking opens, the cart is cleared through the
                                        // presenter and this screen closes.
                                        startActivity(intent);
                                        orderPresenter.clearCart();
                                        finish();

                                    }
                                });
                    } else if (response.length() > 0) {


                        // Only "success" and "error" results are handled; any other result value
                        // leaves the screen as it is, with the progress bar already hidden.
                        if (obj.getString("result").equals("error")) {

                            String status = obj.getString("msg");
                            PopUpFragment.showMessage(getSupportFragmentManager(), status);

                            com.crashlytics.android.Crashlytics.logException(new Exception(configManager.getUser().line2 + "\n"
                                    + "Api Response :->" + response));

                        }


                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or lacks one of the keys read above, shows
                    // the exception text to the user.
                    PopUpFragment.showMessage(getSupportFragmentManager(),""+e);
                    e.printStackTrace();
                }
            }else {
                PopUpFragment.showMessage(getSupportFragmentManager(),getString(R.string.no_reponse_server));

            }
        }


        @Override
    public void setSelectedIndex(int index) {
        statusCode = index;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data replaces the address, whatever the request and result codes;
        // MyAddressListActivity sends the chosen address under "address".
        if (data != null) {
            address = data.getParcelableExtra("address");
            if(deliveryFragment!=null && deliveryFragment.hasPendingAddress()){
                deliveryFragment.restoreSavedAddress();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
           case R.id.b_checkout1:
               SessionStore.setLoggedIn(false);
                if (validateDelivery())
                {
                       // For example, with a subtotal of 40 and a minimum of 50, the popup shows
                       // the min-order text with "50.0" appended and nothing is sent.
                       if(subtotal<minOrderAmount)
                       {
                           PopUpFragment.showMessage(getSupportFragmentManager(),getString(R.string.min_order)+minOrderAmount);
                       }else {

                      boolean isOpen = isRestaurantOpen();
                      if(!isOpen)
                      {
                          PopUpFragment.showMessage(getSupportFragmentManager(),getString(R.string.resturant_closed));
                      }else {
                          ArrayList<MenuItem2> orderItems = cartItems;
                          // Counted afresh on each attempt, so a retry does not add it again.
                          extraTime = 0;
                          for (int i = 0; i < orderItems.size(); i++) {

                              MenuItem2 item = orderItems.get(i);
                              if (item.getOptions() != null) {

                                  for (int j = 0; j < item.getOptions().size(); j++) {


                                      OptionValue value = item.getOptions().get(j);
                                      // Only options flagged "1" (any case) count; two such
                                      // options with allowTime "10" and "5" give an extraTime of
                                      // 15. A non-numeric allowTime throws NumberFormatException
                                      // here.
                                      if (value.allowExtraTime.equalsIgnoreCase("1")) {
                                          this.extraTime += Integer.parseInt(value.allowTime);
                                      }
                                  }

                              }
                          }


                          ContactDetails userContactDetails = this.orderInfo;
                          CheckoutRequest chkOutRequest = null;

                          // An exception while filling in the contact fields is only logged, and
                          // the request built so far is still completed below.
                          try {

                              chkOutRequest = new CheckoutRequest();
                              if (address != null) {
                                  chkOutRequest.setAddressId(this.address.id);
                              } else {

                                  chkOutRequest.setAddressId("");
                              }
                              chkOutRequest.setFirstName(userContactDetails.email);
                              chkOutRequest.setLastName(userContactDetails.line1);
                              chkOutRequest.setEmail(userContactDetails.line2);
                              chkOutRequest.setTelephone(userContactDetails.city);
                              chkOutRequest.setCheckoutStep("two");
                              chkOutRequest.setPaymentMethod("cod");
                              chkOutRequest.setTermsCondition("1");
                          } catch (Exception e) {
                              e.printStackTrace();
                          }


                          // Locale.ENGLISH keeps the digits in these strings ASCII whatever the
                          // device language is, for example "14" and "05" for the hour and the
                          // minute.
                          SimpleDateFormat gmtFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
                          SimpleDateFormat dayString = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                          SimpleDateFormat hourString = new SimpleDateFormat("HH", Locale.ENGLISH);
                          SimpleDateFormat minuteString = new SimpleDateFormat("mm", Locale.ENGLISH);


                          String deliveryText;
                          String isoTime;
                          String dayText;
                          String hourText;
                          String minuteText;
                          String deliveryComments;
                          // For "asap" every time field comes from the current clock; for any
                          // other type the fragment's chosen date and its own day, hour and minute
                          // texts are used.
                          if (deliveryFragment.getDeliveryType().equals("asap")) {
                              deliveryText = deliveryFragment.getDeliveryType();
                              Calendar cal = Calendar.getInstance();
                              isoTime = gmtFormat.format(cal.getTime());
                              dayText = dayString.format(cal.getTime());
                              hourText = hourString.format(cal.getTime());
                              minuteText = minuteString.format(cal.getTime());
                              deliveryComments = deliveryFragment.getComments();
                          } else {
                              deliveryText = deliveryFragment.getDeliveryType();
                              isoTime = gmtFormat.format(deliveryFragment.getSelectedDate());
                              dayText = deliveryFragment.getDayText();
                              hourText = deliveryFragment.getHourText();
                              minuteText = deliveryFragment.getMinuteText();
                              deliveryComments = deliveryFragment.getComments();

                          }




                          Log.d("gmtTime = ", isoTime);
                          chkOutRequest.setDateTime(isoTime);
                          chkOutRequest.setDate(dayText);
                          chkOutRequest.setHour(hourText);
                          chkOutRequest.setMinute(minuteText);
                          chkOutRequest.setDeliveryType(deliveryText);
                          chkOutRequest.setLocationId("1");

                          chkOutRequest.setComments(deliveryComments);


                          // This local list hides the cartItems field inside this block, so
                          // cartItems below means the request's CartItem list and not the loaded
                          // menu items.
                          List<CartItem> cartItems = new ArrayList();
                          Map<String, CartItem.OrderItemOption> orderOptions;
                          for (MenuItem2 item : orderItems) {
                              // android.util.ArrayMap exists only from KitKat on, so older devices
                              // fall back to HashMap; a fresh map is made for each item so items
                              // do not share options.
                              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                  orderOptions = new ArrayMap<>();
                              } else {
                                  orderOptions = new HashMap();
                              }

                              CartItem cartItem = new CartItem(item.getId(), item.getName(), item.getPrice());
                              cartItem.setQuantity(item.getQuantity());
                              cartItem.setComment(item.getNote());

                              cartItems.add(cartItem);

                              // Both events are logged once per item, and each purchase event
                              // carries the whole cart subtotal rather than the item's price.
                              com.crashlytics.android.answers.Answers.getInstance().logAddToCart(new AddToCartEvent().putItemName(String.valueOf(item.getQuantity())).putItemType(deliveryText).putItemId(item.getNote()));

                              com.crashlytics.android.answers.Answers.getInstance().logPurchase(new com.crashlytics.android.answers.PurchaseEvent().putItemPrice(BigDecimal.valueOf(subtotal)).putCurrency(Currency.getInstance("ILS")).putItemName(String.valueOf(item.getQuantity())).putItemType(deliveryText).putItemId(item.getId()).putSuccess(true));


                              /*-----Options  */
                              ArrayList<Menu2> menuList = configManager.getMenuOptions(item.getId());
                              // Options come from the local store's menu options for the item id;
                              // when there are none, the item is sent without an options map.
                              if (menuList != null) {
                                  for (Menu2 menu : menuList) {

                                      CartItem.OrderItemOption orderItemOption = new CartItem.OrderItemOption();
                                      // Options are keyed by menuOptionId, so two options with
                                      // the same menuOptionId keep only the last one put.
                                      orderItemOption.setMenuOptionId(menu.menuOptionId);
                                      orderItemOption.setOptionId(menu.optionId);
                                      if (item.getOptions() != null) {
                                          // Every matching OptionValue is added to the option.
                                          // When none match, the option is sent with no value.
                                          for (OptionValue value : item.getOptions()) {
                                              if (value.menuOptionId.equals(menu.menuOptionId)) {
                                                  orderItemOption.setValue(value.valueId);
                                              }
                                          }


                                      }

                                      orderOptions.put(menu.menuOptionId, orderItemOption);

                                  }

                                  cartItem.setOptions(orderOptions);

                              }

                          }


                          chkOutRequest.setItems(cartItems);
                          // submitOrder shows the progress bar, which onResponse or onError hides
                          // again.
                          submitOrder(chkOutRequest);


                      }



                }


                }
                break;


        }

    }

    /**
     * Logs the request as JSON, then makes a GET to the order-type URL for location "1" and posts
     * the order only if that call succeeds. A failure goes to onError, which hides progress and
     * shows the order-error message.
     */
    private void submitOrder(final CheckoutRequest request) {
        Gson gson = new Gson();
        Log.e("Response Build",gson.toJson(request));
        showProgress();

        com.androidnetworking.AndroidNetworking.get(ApiUrls.orderTypeUrl("1")).build().getAsString(new StringRequestListener () {
            @Override
            public void onError(com.androidnetworking.error.ANError error) {
                CheckOutActivity.this.onError(error);
            }

            @Override
            public void onResponse(String response) {

                // The body of the first call is not read; its success alone lets the order be
                // posted.
                placeOrder(request);




            }



        });


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // The config store must exist before initPresenter and loadOrderInfo, which both use it,
        // and the view pager must be set up before the button can be pressed.
        configManager = ZincDatabaseHelper.getInstance(this);
        initPresenter();
        viewPager = (ViewPager) findViewById(R.id.pager);
        logoNameView = (TextView) findViewById(R.id.logo_name);
        setupToolbar();
        setupViewPager(viewPager);
        loadOrderInfo();
        readAddressFromIntent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Location> locations = configManager.getPayments();
        // Needs at least one location with a numeric minimum order; an empty list or an unparsable
        // value throws here.
        minOrderAmount = Double.parseDouble(locations.get(0).getMinimumOrder());



    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the presenter each time the screen stops.
        orderPresenter.release();
    }

    @Override
    public void editAddress() {
        // Opens the address list for a result; the chosen address comes back through
        // onActivityResult.
        MyAddressListActivity.start(this);
    }


}
