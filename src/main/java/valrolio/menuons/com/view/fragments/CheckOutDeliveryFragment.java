/*
 * Drives the delivery checkout screen. Building the view starts an address-book request through
 * ApiClient, and its reply comes back through onResponse, handleResponse and showAddresses, which
 * fill the read-only address fields and queue a charge job. Charge jobs run one at a time on a
 * single-thread executor: they read the delivery charge rows from the DAO, update the cart held by
 * the host, then post updateTotals to the main thread. The cart and the host's AddressCallbacks
 * are shared between the main thread and the job thread. The executor is created in onViewCreated
 * and the DAO is set in onActivityCreated, and a job needs both. The host reads the timing, date
 * and comments back through the public getters and checks them with validateSelection.
 */
package valrolio.menuons.com.view.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import valrolio.menuons.com.R;
import valrolio.menuons.com.database.DeliveryChargeDao;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.DeliveryCharge;
import valrolio.menuons.com.model.OrderResponse;
import valrolio.menuons.com.model.Payment;
import valrolio.menuons.com.model.ResultStatus;
import valrolio.menuons.com.model.Tag;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.MenuJsonParser;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.view.utils.GlobalState;
import valrolio.menuons.com.view.utils.PopUpFragment;
import valrolio.menuons.com.view.utils.SessionStore;

/**
 * Checkout step for delivery orders. It loads the address book, shows one address, adds that
 * address's zone charge to the cart and collects the asap/later timing. The attached context must
 * implement AddressCallbacks, because onAttach(Context) casts it.
 */
public class CheckOutDeliveryFragment extends Fragment implements View.OnClickListener, StringRequestListener {
    public ArrayList<Tag> items = new ArrayList<>();
    /**
     * Holds the address book from the last reply whose title was not the error key; showAddresses
     * picks one entry from it by selectedAddressIndex.
     */
    public ArrayList<Address2> addresses;
    TextView dateView;
    TextView timeView;
    /**
     * Replaced from addressCallbacks.getCart() inside each charge job and changed on the executor
     * thread, then handed to updateTotals on the main thread.
     */
    Cart cart;
    ExecutorService executor;
    DeliveryChargeDao deliveryChargeDao;
    private AddressCallbacks addressCallbacks;
    private ListView listView;
    private RadioButton nowRadio, laterRadio,extraRadio;
    private LinearLayout addressLayout;
    private TextView nameView, cityView, zipCodeView, stateView, countryView, commentsView;
    private Button addressButton;
    /**
     * selectedAddressIndex starts at 0 and is replaced from the "curr_addr" preference. The
     * selected hour, minute and day stay 0 until a picker sets them, so their getters return "0"
     * before any choice.
     */
    private int currentHour, currentMinute, currentYear, currentMonth, currentDay, selectedHour, selectedMinute, selectedDay, selectedAddressIndex;
    /**
     * Null until a date is picked; getSelectedDate() dereferences it, so callers should use it
     * only once a date has been chosen.
     */
    private Calendar selectedDate;
    private TextView subtotalView, shippingCostView, totalView, discountPriceView;
    private LinearLayout discountContainer, shippingContainer;

    /**
     * Builds the job that applies the delivery charge for one address. It runs on the
     * single-thread executor, so jobs for successive addresses run one after another. Each run
     * sets the payment's amount and total to the cart's subtotal plus the charge.
     */
    private Runnable createAddressTask(final Address2 address) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt here, such as one from shutdownNow() in onDetach(), is only
                    // printed; the job then carries on to the charge step.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This query runs on the executor thread, not the main thread.
                List<DeliveryCharge> deliveryCharges = deliveryChargeDao.getDeliveryCharges();
                cart = addressCallbacks.getCart();
                // With no charge rows the cart is left as it is, but the totals are still
                // refreshed below.
                if (deliveryCharges.size() > 0) {
                    int i;
                    // A missing zone falls back to zone 1, and a zone with no row of its own gets
                    // the first row. A zone that is not a number throws here and ends the
                    // job before the totals refresh.
                    if (address.areaId == null) i = 1;
                    else i = Integer.parseInt(address.areaId);
                    // The host receives the zone number, not a list position; for example, areaId
                    // "3" passes 3.
                    addressCallbacks.setSelectedIndex(i);
                    // the charge is the first row stored for the address's zone
                    DeliveryCharge charge = deliveryCharges.get(0);
                    // For rows with location ids 1, 2 and 2, zone 2 picks the second row and zone
                    // 7 picks the first.
                    for (DeliveryCharge row : deliveryCharges)
                        if (row.getLocationId() == i) {
                            charge = row;
                            break;
                        }
                    // The charge is stored as text. A value that is not a number throws
                    // NumberFormatException, and the job ends before the cart or the totals
                    // change.
                    double shipping = Double.parseDouble(charge.getCharge());
                   cart.setShippingCost(shipping);
                    Payment payment = cart.getPayment();
                    // Shipping goes into both amount and total, once. For example, a subtotal of 40.0
                    // and a charge of 5.0 give 45.0, less any discount in the amount.
                    payment.setAmount(cart.getSubtotal() - payment.getDiscount() + shipping);
                    payment.setTotal(cart.getSubtotal() + shipping);
                   cart.setPayment(payment);
                }
                // Views may only be touched on the main thread, so the refresh is posted there
                // with the cart this job just read.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTotals(cart);
                    }
                });
            }
        };
    }

    /**
     * Shows one entry of the address book and queues its charge job. An empty list changes nothing
     * and queues no job. The index must lie within the list, or get() throws
     * IndexOutOfBoundsException.
     */
    private void showAddresses(ArrayList<Address2> addressList) {
        if (!addressList.isEmpty()){

            String indexString = AppPreferences.getInstance(getActivity()).getString("curr_addr");

            // An empty stored value keeps the previous index, which is 0 before any was stored; a
            // non-numeric value throws NumberFormatException.
            if(indexString.length() > 0){

                selectedAddressIndex = Integer.parseInt(indexString);

            }

            addressLayout.setVisibility(View.VISIBLE);
            addressButton.setText(R.string.change);
            nameView.setText(addressList.get(selectedAddressIndex).addressLine1 + " " + addressList.get(selectedAddressIndex).addressLine2);
            cityView.setText(addressList.get(selectedAddressIndex).city.toString());
            zipCodeView.setText(addressList.get(selectedAddressIndex).postcode);
            stateView.setText(addressList.get(selectedAddressIndex).state);
            countryView.setText(addressList.get(selectedAddressIndex).country);
            nowRadio.setChecked(true);
            nowRadio.setEnabled(true);
            // The font asset is loaded again on each call.
            Typeface typeface=Typeface.createFromAsset(getActivity().getAssets(),"cairoregular.ttf");
            nowRadio.setTypeface(typeface);
            extraRadio.setTypeface(typeface);
            // showSelectedAddress() and hasPendingAddress() later read the host's selected address
            // back through getSelectedAddress().
            addressCallbacks.setSelectedAddress(addressList.get(selectedAddressIndex));
            executor.submit(createAddressTask(addressList.get(selectedAddressIndex)));
        }
    }

    /**
     * Opens a time dialog preset to the current time in 12-hour mode. The callback still gives an
     * hour from 0 to 23, which is stored and shown as is, so 2 PM shows as "14:00".
     */
    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                selectedHour = i;
                selectedMinute = i1;
                // Minutes are zero-padded, so 9 hours and 5 minutes shows as "9:05".
                timeView.setText(i + ":" + (i1 < 10 ? "0" : "") + i1);
            }
        }, currentHour, currentMinute, false);
        timePickerDialog.show();
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                Calendar c = Calendar.getInstance();
                // set(year, month, day) keeps the current time of day in c. The month is 0-based,
                // so month index 2 is shown as 3, giving text such as "7-3-" followed by the year.
                c.set(i, i1, i2);
                selectedDate = c;
                selectedDay = i2;
                dateView.setText(i2 + "-" + (i1 + 1) + "-" + i);
            }
        }, currentYear, currentMonth, currentDay);
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis()); //set current date as date limit

        datePickerDialog.show();
    }

    /**
     * Looks up all views, wires the click handlers and starts the address-book request. The later
     * radio shows the date and time block only while it is checked.
     */
    private void bindViews(View v) {
        listView = (ListView) v.findViewById(R.id.catlistitems);
        dateView = (TextView) v.findViewById(R.id.t_date);
        timeView = (TextView) v.findViewById(R.id.t_time);
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        laterRadio = (RadioButton) v.findViewById(R.id.r_later);
        nowRadio = (RadioButton) v.findViewById(R.id.r_now);
        extraRadio= (RadioButton) v.findViewById(R.id.abc);
        commentsView = (TextView) v.findViewById(R.id.comments);
        addressLayout = (LinearLayout) v.findViewById(R.id.address_layout);
        addressLayout.setOnClickListener(this);
        // The address fields sit inside the nested addressview block, so they are looked up from
        // it rather than from the root.
        View l = v.findViewById(R.id.addressview);
        nameView = (TextView) l.findViewById(R.id.ed_addressname);
        cityView = (TextView) l.findViewById(R.id.ed_city);
        zipCodeView = (TextView) l.findViewById(R.id.ed_zipcode);
        stateView = (TextView) l.findViewById(R.id.ed_state);
        countryView = (TextView) l.findViewById(R.id.ed_country);
        final LinearLayout dateTimeLayout = (LinearLayout) v.findViewById(R.id.datatimelay);
        subtotalView = (TextView) v.findViewById(R.id.t_subtotal);
        shippingCostView = (TextView) v.findViewById(R.id.t_shippingcost);
        totalView = (TextView) v.findViewById(R.id.t_total);
        discountPriceView = (TextView) v.findViewById(R.id.t_discount_price);
        discountContainer = (LinearLayout) v.findViewById(R.id.discount_container);
        shippingContainer = (LinearLayout) v.findViewById(R.id.shipping_container);
        // The request is asynchronous; its reply fills the address views through onResponse.
        fetchAddresses();
        addressButton = (Button) v.findViewById(R.id.b_add);
        addressButton.setOnClickListener(this);
        laterRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) dateTimeLayout.setVisibility(View.VISIBLE);
                else dateTimeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A reply whose parsed title equals ResultStatus.errorKey shows the valid-address message. Any
     * other reply replaces addresses and shows one of them.
     */
    private void handleResponse(String response) {
        Log.w("Response....", response);
        OrderResponse responseModel = MenuJsonParser.parseCustomerList(response);
        if (responseModel.title.equals(ResultStatus.errorKey))
            PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), getString(R.string.valid_address));
        else {
            addresses = responseModel.menuItems;
            showAddresses(addresses);
        }
    }

    private void showError(String message) {
        PopUpFragment.showMessage(getActivity().getSupportFragmentManager(), message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating also binds the views, which starts the address-book request.
        View root = inflater.inflate(R.layout.fragment_checkout_delivery_fragment, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        addressCallbacks = (AddressCallbacks) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The executor is created here and shut down in onDetach(). A submit after that throws
        // RejectedExecutionException.
        executor = Executors.newSingleThreadExecutor();
        // The address fields are display-only; changes go through editAddress() from the address
        // block or the button.
        nameView.setEnabled(false);
        cityView.setEnabled(false);
        zipCodeView.setEnabled(false);
        stateView.setEnabled(false);
        countryView.setEnabled(false);
    }

    /**
     * A failed address-book request is ignored: no message is shown and the address views keep
     * their state.
     */
    @Override
    public void onError(final com.androidnetworking.error.ANError requestError) {

    }

    /**
     * Refreshes the footer from the cart and SessionStore. Amounts are shown as the double's text
     * followed by GlobalState.label, so a subtotal of 40.0 shows "40.0" plus the label. Any
     * exception is caught and printed; views already updated keep their new text, and the later
     * ones stay as they were.
     */
    public  void updateTotals(Cart cart) {
        try {
            subtotalView.setText(cart.getSubtotal() + GlobalState.label);
            Log.d("SUBTOTAL","subtotal charges:"+cart.getSubtotal());
            // An empty store name zeroes the cart's shipping cost, which also hides the shipping
            // row below.
            if(SessionStore.getStoreName().isEmpty()){
                cart.setShippingCost(0.0);
            }
            if (cart.getShippingCost() > 0.0) {
                // The shipping row shows the SessionStore store name text, not the cart's number.
                shippingCostView.setText(SessionStore.getStoreName());
                shippingContainer.setVisibility(View.VISIBLE);
                // a subtotal of exactly 30.0 hides the shipping row
                if(String.valueOf(cart.getSubtotal()).equals("30.0")){
                    SessionStore.setStoreName("");
                    shippingContainer.setVisibility(View.GONE);
                }
            } else shippingContainer.setVisibility(View.GONE);
            // The discount row appears only for a positive discount.
            double discount = cart.getPayment().getDiscount();
            if (discount > 0) {
                discountPriceView.setText(discount + GlobalState.label);
                discountPriceView.setVisibility(View.VISIBLE);
                discountContainer.setVisibility(View.VISIBLE);
            } else discountContainer.setVisibility(View.GONE);
            Log.d("FINAL","final priceeeeeeeee:"+(String.valueOf(cart.getSubtotal()).equals("30.0")? String.valueOf(cart.getSubtotal() + GlobalState.label) : String.valueOf(cart.getPayment().getTotal() + GlobalState.label)));
            Log.d("FINAL","final priceeeeeeeee:"+SessionStore.getStoreId());
            // The total shown is the SessionStore store id text; the payment total set by the
            // charge job only appears in the log line above.
            totalView.setText(SessionStore.getStoreId());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    /**
     * Gives "later" only when later is checked and now is not. Any other state gives "asap",
     * including when the extra radio is checked.
     */
    public String getDeliveryType() {

        return nowRadio.isChecked() ? "asap" : laterRadio.isChecked() ? "later":"asap";
    }

    /**
     * The picker values are returned as text, and each is "0" until its dialog has fired.
     */
    public String getMinuteText() {
        return String.valueOf(selectedMinute);
    }

    public String getHourText() {
        return String.valueOf(selectedHour);
    }

    public String getDayText() {
        return String.valueOf(selectedDay);
    }

    /**
     * Throws NullPointerException when no date has been picked, because selectedDate is then null.
     */
    public Date getSelectedDate() {
        return selectedDate.getTime();
    }

    /**
     * Only non-asap orders need a date and a time. The date is checked first, so when neither is
     * filled only the date error shows. An error appears as a popup and the method returns false.
     */
    public boolean validateSelection() {
        boolean isValid = true;
        if (!nowRadio.isChecked()) {
            if (dateView.getText().length() <= 0) {
                showError(getString(R.string.error_date_selection));
                isValid = false;
            } else if (timeView.getText().length() <= 0) {
                showError(getString(R.string.error_time_selection));
                isValid = false;
            }
        }
        return isValid;
    }

    public String getComments() {
        return commentsView.getText().toString();
    }

    /**
     * Always true, and canProceed() only forwards to it.
     */
    public boolean canContinue() {
        return true;
    }

    public boolean canProceed() {
        return canContinue();
    }

    /**
     * False while detached, before onAttach has set the callbacks, or while the host has no
     * selected address.
     */
    public boolean hasPendingAddress() {
        return isAdded() && addressCallbacks != null && addressCallbacks.getSelectedAddress() != null;
    }

    /**
     * Redraws the host's selected address, which also queues another charge job.
     */
    public void restoreSavedAddress() {
        showSelectedAddress();
    }

    /**
     * Each call makes a new ApiClient with this fragment as its listener; it runs from bindViews
     * as well as from onResume().
     */
    public void fetchAddresses() {
        ApiClient apiClient = new ApiClient(getActivity(), this);
        // The reply arrives through onResponse(String), which hands it to handleResponse.
        apiClient.loadAddressBook();
    }

    /**
     * With no selected address only the button text is set. Otherwise the fields are filled, asap
     * is checked and a charge job is queued. Unlike showAddresses, it reads no preference index
     * and sends no request.
     */
    public void showSelectedAddress() {
        Address2 selectedAddress = addressCallbacks.getSelectedAddress();
        if (selectedAddress == null)
            addressButton.setText(R.string.change);
        else {
            addressLayout.setVisibility(View.VISIBLE);
            addressButton.setText(R.string.change);
            nameView.setText(selectedAddress.addressLine1 + " " + selectedAddress.addressLine2);
            cityView.setText(selectedAddress.city);
            Log.d("city value is ","city is :"+selectedAddress.city);
            Log.d("city value is ","city is :"+SessionStore.getOrderTotal());
            // An empty city is replaced by the SessionStore order-total text.
            if(selectedAddress.city.isEmpty()){
                cityView.setText(SessionStore.getOrderTotal());
            }
            zipCodeView.setText(selectedAddress.postcode);
            stateView.setText(selectedAddress.state);
            countryView.setText(selectedAddress.country);
            nowRadio.setChecked(true);
            executor.submit(createAddressTask(selectedAddress));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // deliveryChargeDao must be set before showSelectedAddress submits the charge job, which reads
        // it.
        deliveryChargeDao = ((BaseActivity) getActivity()).getAppComponent().getDatabase().deliveryChargeDao();
        showSelectedAddress();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // shutdownNow interrupts a running job and drops queued ones; a new executor is made only
        // in the next onViewCreated.
        executor.shutdownNow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_date:
                showDatePicker();
                break;
            case R.id.t_time:
                showTimePicker();
                break;
            case R.id.address_layout:
            // The address block and the button share this branch: SessionStore's order id is set
            // to "yes" before the host opens address editing.
            case R.id.b_add:      SessionStore.setOrderId("yes");
                addressCallbacks.editAddress(); break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the address book each time onResume() runs, and each reload submits another charge job.
        fetchAddresses();
    }

    /**
     * Implemented by the host activity. getCart() and setSelectedIndex() are called from inside
     * the charge job, so the host's implementations of them run on the executor thread.
     */
    public interface AddressCallbacks {
        void editAddress();

        Cart getCart();

        Address2 getSelectedAddress();

        void setSelectedAddress(Address2 selectedAddress);

        void setSelectedIndex(int index);
    }

}
