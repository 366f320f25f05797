/*
 * Wraps the ordering backend's HTTP endpoints, using the Fast Android Networking library, so that
 * screens can call one method per server action. Most methods build a POST or GET to an address
 * from ApiUrls, attach form body parameters and a tag, and pass the raw string response or error
 * to the shared requestListener. loadCategories works differently: it fetches JSON, and a
 * MenuSyncTask parses it into menuStore on a background thread. The task then records the sync in
 * sessionPrefs and reports to the LoadingListener held in callback on the main thread. submitOrder
 * flattens a CheckoutRequest and its cart items into indexed form keys before sending.
 */
package valrolio.menuons.com.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import valrolio.menuons.com.database.DeliveryChargeDao;
import valrolio.menuons.com.listeners.LoadingListener;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.model.CartItem;
import valrolio.menuons.com.model.CheckoutRequest;
import valrolio.menuons.com.model.ContactDetails;
import valrolio.menuons.com.model.RequestParam;
import valrolio.menuons.com.preferences.AppPreferences;

/**
 * Each constructor sets a different field. The (Context, listener) form sets requestListener, which most
 * request methods pass on. The (Context) form sets sessionPrefs, which the menu sync writes to
 * when it completes. Build the instance with the form that matches the calls you make.
 */
public class ApiClient {

    /**
     * Read only by MenuSyncTask, which passes it to the MenuJsonParser it builds.
     */
    private Context context;
    /**
     * Every request except loadCategories reports to this one listener, so it gets results from
     * many endpoints; the tags set on most requests are the label that tells them apart.
     */
    private StringRequestListener requestListener;
    /**
     * Set by loadCategories and read by onMenuSaved. A second loadCategories call before the first
     * task finishes replaces it, so both tasks report to the newer listener.
     */
    LoadingListener callback;
    /**
     * The store that MenuJsonParser.parseStore fills; it stays null until setMenuStore is called.
     */
    private DeliveryChargeDao menuStore;
    AppPreferences sessionPrefs;


    public ApiClient(Context context, StringRequestListener listener) {
        this.context = context;
        this.requestListener = listener;
    }

    public ApiClient(Context context) {
        this.context = context;
        this.sessionPrefs = AppPreferences.getInstance(context);
    }

    /**
     * A POST with no body. Its tag is "getpromotions", which is close to the "getpromotionslist"
     * tag that loadPromotionsList uses.
     */
    public void loadFeatured(){
        AndroidNetworking.post(ApiUrls.featuredUrl)
                .setTag("getpromotions")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    /**
     * Cancelling active async tasks
     */
    public static void cancelTask(AsyncTask<?, ?, ?> mTask) {
        // A null or already-cancelled task is left alone. cancel(true) lets a running
        // doInBackground be interrupted.
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
            Log.d("BackGroundProcessing ", "cancel");
        }
    }

    /**
     * Lets submitOrder collect name/value pairs in order in a list before any are added to the
     * request builder.
     */
    private RequestParam createParam(String name, String value) {
        return new RequestParam(name, value);
    }

    public void verifyOtp(String otp) {
        AndroidNetworking.post(ApiUrls.verifyOtpUrl)
                .addBodyParameter("verificationcode", otp)
                .setTag("verifyPin")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    public void login(String email, String password) {
        AndroidNetworking.post(ApiUrls.loginUrl)
                .addBodyParameter("email", email)
                .addBodyParameter("password", password)
                .setTag("login")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    /**
     * completeLogin, completeLoginByEmail and completeLoginByPhone all post to loginCompleteUrl
     * with different field subsets at HIGH priority. Of the three, only the phone form sets a tag.
     */
    public void completeLogin(String customerID, String email, String phone) {
        AndroidNetworking.post(ApiUrls.loginCompleteUrl)
                .addBodyParameter("customer_id", customerID)
                .addBodyParameter("email", email)
                .addBodyParameter("telephone", phone)
                .setPriority(Priority.HIGH).build().getAsString(requestListener);
    }

    public void register(
            String first_name,
            String last_name,
            String email,
            String telephone,
            String password,
            String password_confirm,
            String dob,
            int terms_condition,
            int newsletter
    ) {
        // The two int flags go out as decimal text through string concatenation, so newsletter 1
        // is sent as "1".
        AndroidNetworking.post(ApiUrls.registerUrl)
                .addBodyParameter("first_name", first_name)
                .addBodyParameter("last_name", last_name)
                .addBodyParameter("email", email)
                .addBodyParameter("telephone", telephone)
                .addBodyParameter("password", password)
                .addBodyParameter("password_confirm", password_confirm)
                .addBodyParameter("dob", dob)
                .addBodyParameter("newsletter", "" + newsletter)
                .addBodyParameter("terms_condition", "" + terms_condition)
                .setTag("signup")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    /**
     * An error goes straight to listener.onLoadFailed(). A successful response is parsed off the
     * main thread by MenuSyncTask into menuStore, so call setMenuStore before this.
     */
    public void loadCategories(String url, JSONObject mCategoriesObject, JSONObjectRequestListener mEventResponse, final LoadingListener listener) {
        // Kept in a field because onMenuSaved, which runs later on the task, reports through
        // callback and not through this parameter.
        callback = listener;
        AndroidNetworking.get(url)
                .setTag("getcatagories")
                .setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError error) {
                // On a network or parse error from the library, neither menuStore nor the sync
                // flag in sessionPrefs is touched.
                listener.onLoadFailed();
            }

            @Override
            public void onResponse(JSONObject response) {
                // A new task is created for each response because an AsyncTask instance can
                // execute only once. The JSON is turned back into a string so that it can be
                // parsed again off the main thread.
                MenuSyncTask syncTask = new MenuSyncTask();
                syncTask.execute(response.toString());
            }
        });
    }

    public void createAddress(Address2 address) {
        Log.d("Address", "Address is:" + address);
        // Only postcode is normalised. This changes the caller's Address2 object, and the other
        // fields are passed on as they are.
        if (address.postcode == null) {
            address.postcode = "";
        }
        AndroidNetworking.post(ApiUrls.createAddressUrl)
                .addBodyParameter("address[address_1]", address.addressLine1)
                .addBodyParameter("address[address_2]", address.addressLine2)
                .addBodyParameter("address[city]", address.city)
                .addBodyParameter("address[state]", address.state)
                .addBodyParameter("address[postcode]", address.postcode)
                .addBodyParameter("address[country]", address.country)
                .addBodyParameter("address[area_id]", address.areaId)
                .setTag("createAddress")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    /**
     * Flattens the cart into indexed form keys. For example, the second cart item (counter 1) with
     * an option whose menu option id is "7" and option values ["3","5"] produces
     * order_items[1][menu_options][7][option_values][0]=3 and
     * order_items[1][menu_options][7][option_values][1]=5.
     */
    public void submitOrder(CheckoutRequest mCheckoutHolder) {
        String comment = "";
        ArrayList<RequestParam> params = new ArrayList<>();
        int counter = 0;
        // counter is the item index in the keys, starting at 0. It advances after the try block,
        // so an item that throws still uses up its index. If item 0 fails, the next item is still
        // sent as order_items[1].
        for (CartItem item : mCheckoutHolder.getItems()) {
            try {
                // If a step throws, the parameters already added for that item stay in the list.
                // For example, a null comment fails at the length check after quantity, menu_id
                // and comment were added, so that item's options are dropped.
                params.add(createParam("order_items[" + counter + "][quantity]", String.valueOf(item.getQuantity())));
                params.add(createParam("order_items[" + counter + "][menu_id]", item.getMenuId()));
                params.add(createParam("order_items[" + counter + "][comment]", item.getComment()));
                // the last non-empty item comment becomes the order comment
                if (item.getComment().length() > 0) {
                    comment = item.getComment();
                }
                // Options are keyed by menu option id in the parameter name. Two with the same id
                // therefore write to the same key.
                for (Map.Entry<String, CartItem.OrderItemOption> entry : item.getOptions().entrySet()) {

                    params.add(createParam("order_items[" + counter + "][menu_options][" + entry.getValue().getMenuOptionId() + "][option_id]", entry.getValue().getOptionId()));
                    params.add(createParam("order_items[" + counter + "][menu_options][" + entry.getValue().getMenuOptionId() + "][menu_option_id]", entry.getValue().getMenuOptionId()));

                    ArrayList<String> option_items = entry.getValue().getValues();
                    // A null values list adds no option_values keys; the option_id and
                    // menu_option_id keys were already added.
                    if (option_items != null)
                        for (int i = 0; i < option_items.size(); i++) {

                            String value = option_items.get(i);

                            params.add(createParam("order_items[" + counter + "][menu_options][" + entry.getValue().getMenuOptionId() + "][option_values][" + i + "]", value));
                        }
                }
            } catch (Exception ex) {
                Log.e("CreateNetworkRequest", "" + ex);
            }
            counter++;
        }

        com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiUrls.makeOrderUrl);

        // The checkout fields are added after all the item keys. Because the list keeps insertion
        // order, the body lists items first and then the order-level fields.
        params.add(createParam("checkout_step", mCheckoutHolder.getCheckoutStep()));
        params.add(createParam("first_name", mCheckoutHolder.getFirstName()));
        params.add(createParam("last_name", mCheckoutHolder.getLastName()));
        params.add(createParam("email", mCheckoutHolder.getEmail()));
        params.add(createParam("telephone", mCheckoutHolder.getTelephone()));
        params.add(createParam("order_asap_time", mCheckoutHolder.getDateTime()));
        params.add(createParam("order_time_type", mCheckoutHolder.getDeliveryType()));
        params.add(createParam("order_date", mCheckoutHolder.getDate()));
        params.add(createParam("order_hour", mCheckoutHolder.getHour()));
        params.add(createParam("order_minute", mCheckoutHolder.getMinute()));
        params.add(createParam("address_id", mCheckoutHolder.getAddressId()));
        params.add(createParam("payment", mCheckoutHolder.getPaymentMethod()));
        params.add(createParam("terms_condition", mCheckoutHolder.getTermsCondition()));
        params.add(createParam("location_id", mCheckoutHolder.getLocationId()));


        // A non-empty item comment takes precedence. The checkout holder's own comment is
        // sent only when no item has one.
        if (comment.length() > 0) {
            params.add(createParam("comment", comment));
        } else {
            params.add(createParam("comment", mCheckoutHolder.getComments()));
        }

        // All collected pairs are copied onto the builder in list order; nothing else is added
        // apart from the tag and priority.
        for (RequestParam param : params) {
            requestBuilder.addBodyParameter(param.getName(), param.getValue());
        }
        Log.d("PARAMS", requestBuilder + "");
        requestBuilder
                .setTag("postOrder")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    public void updateAccountDetails(ContactDetails mContactDetails) {


        Bundle accountInfo = new Bundle();
        accountInfo.putString("first_name", mContactDetails.email);
        accountInfo.putString("last_name", mContactDetails.line1);
        accountInfo.putString("telephone", mContactDetails.city);
        accountInfo.putString("email", mContactDetails.line2);

        Map<String, String> postParams = new HashMap<>();
        postParams.put("account", accountInfo.toString());

        AndroidNetworking.post(ApiUrls.accountDetailsUrl)
                .addBodyParameter("first_name", mContactDetails.email)
                .addBodyParameter("last_name", mContactDetails.line1)
                .addBodyParameter("telephone", mContactDetails.city)
                .addBodyParameter("email", mContactDetails.line2)
                .setTag("editDetail")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    /**
     * Must be called before the loadCategories response arrives, because the background task reads
     * menuStore when it runs.
     */
    public void setMenuStore(DeliveryChargeDao menuStore) {
        this.menuStore = menuStore;
    }

    public void loadPromotionsList() {
        AndroidNetworking.post(ApiUrls.promotionsUrl)
                .setTag("getpromotionslist")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    public void resendOtp(String email) {
        AndroidNetworking.post(ApiUrls.resendOtpUrl)
                .addBodyParameter("email", email)
                .setTag("email")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    /**
     * Same endpoint as completeLogin but without the telephone field.
     */
    public void completeLoginByEmail(String id, String email) {
        AndroidNetworking.post(ApiUrls.loginCompleteUrl)
                .addBodyParameter("customer_id", id)
                .addBodyParameter("email", email)
                .setPriority(Priority.HIGH).build().getAsString(requestListener);
    }

    public void updateAddress(Address2 mAddress) {
        Bundle addressInfo = new Bundle();
        addressInfo.putString("address_1", mAddress.addressLine1);
        addressInfo.putString("address_2", mAddress.addressLine2);
        addressInfo.putString("city", mAddress.city);
        addressInfo.putString("state", mAddress.state);
        addressInfo.putString("postcode", mAddress.postcode);
        addressInfo.putString("country", mAddress.country);
        // A null areaId is left out of the Bundle. In the POST body below it is sent as "0".
        if (mAddress.areaId != null)
            addressInfo.putString("area_id", mAddress.areaId);

        Map<String, String> postParams = new HashMap<>();
        postParams.put("address", addressInfo.toString());

        // The address id goes into the URL as a query string without encoding. Unlike
        // createAddress, a null areaId is replaced with "0" here.
        AndroidNetworking.post(ApiUrls.updateAddressUrl + "?id=" + mAddress.id)
                .addBodyParameter("address[address_1]", mAddress.addressLine1)
                .addBodyParameter("address[address_2]", mAddress.addressLine2)
                .addBodyParameter("address[city]", mAddress.city)
                .addBodyParameter("address[state]", mAddress.state)
                .addBodyParameter("address[postcode]", mAddress.postcode)
                .addBodyParameter("address[country]", mAddress.country)
                .addBodyParameter("address[area_id]", mAddress.areaId == null ? "0" : mAddress.areaId)
                .setTag("editAddress")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    /**
     * This is a GET, not a POST like most calls here; it sends no body parameters.
     */
    public void loadCountries() {
        AndroidNetworking.get(ApiUrls.countriesUrl)
                .setTag("getCountryList")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    /**
     * Has no tag and uses HIGH priority, unlike most calls here.
     */
    public void loadOrderHistory(String orderID) {
        AndroidNetworking.post(ApiUrls.orderHistoryUrl)
                .addBodyParameter("order_id", orderID)
                .setPriority(Priority.HIGH).build().getAsString(requestListener);
    }

    public void loadAddressBook() {
        AndroidNetworking.post(ApiUrls.addressBookUrl)
                .setTag("getAddress")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    // expects "customerId,telephone"
    public void completeLoginByPhone(String customerID_Phone) {
        // "42,5551234" gives customer_id "42" and telephone "5551234". Input with no comma gives
        // an array of length 1, so reading index 1 throws ArrayIndexOutOfBoundsException before
        // any request is made. Parts after a second comma are ignored.
        String[] hold_customer_id = customerID_Phone.split(",");
        AndroidNetworking.post(ApiUrls.loginCompleteUrl)
                .addBodyParameter("customer_id", hold_customer_id[0])
                .addBodyParameter("telephone", hold_customer_id[1])
                .setPriority(Priority.HIGH).setTag("needed").build().getAsString(requestListener);
    }

    public void loadRecentOrders() {
        AndroidNetworking.post(ApiUrls.recentOrdersUrl)
                .setTag("getRecentOrders")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    public void deleteAddress(String addressID) {
        // The address id is sent only in the query string; the POST has no body parameters.
        AndroidNetworking.post(ApiUrls.deleteAddressUrl + "?id=" + addressID)
                .setTag("deleteAddress")
                .setPriority(Priority.MEDIUM).build().getAsString(requestListener);
    }

    /**
     * An inner (non-static) class, so it reads the enclosing client's context, menuStore,
     * sessionPrefs and callback.
     */
    class MenuSyncTask extends
            AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(final String... args) {
            // Runs on the AsyncTask background thread, so parsing and store writes stay off the
            // main thread.
            return saveMenuInBackground(args);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after doInBackground returns, so the LoadingListener
            // callbacks happen there.
            onMenuSaved(result);
        }

        /**
         * Parses the menu JSON in args[0] and stores it in the menu store.
         *
         * @return true if parsing and storing succeeded
         */
        protected Boolean saveMenuInBackground(String... args) {
            // Stays false if anything throws, whether JSON parsing or parseStore. The exception is
            // logged and not passed on.
            boolean saved = false;
            try {
                JSONObject jo_store = new JSONObject(args[0]);
                MenuJsonParser mMenuJsonParser = new MenuJsonParser(context);
                mMenuJsonParser.parseStore(jo_store, menuStore);
                saved = true;
            } catch (Exception ex) {
                Log.e("Error", "" + ex.getMessage());
            }

            return saved;
        }

        /**
         * Called after menu sync in the background is finished
         *
         * @param result true for success, false otherwise
         */
        protected void onMenuSaved(Boolean result) {
            // The sync flag is set to true before the result is checked, so it is written on both
            // success and failure.
            sessionPrefs.putBoolean(AppPreferences.SYNC_KEY, true);
            if (result) {
                callback.onLoadSucceeded();
            } else {
                callback.onLoadFailed();
            }
            // The task has already finished here, so isCancelled() is false and cancel(true) is
            // still called on it.
            cancelTask(this);
        }
    }
}
