/*
 * Runs a delivery checkout end to end: each test signs in a fresh user on the ordering server,
 * fills the cart through the cart presenter, opens CartActivity and taps checkout into
 * CheckOutActivity, then presses its buttons and reads the pop-ups that result. To see what was
 * sent, the test reads the server's private orders map by reflection while holding a lock on
 * SERVER. The tracking test also rewrites an order's placed time and the server's stepMillis.
 * Tests that change the static API URLs, the Rx computation scheduler or stepMillis rely on
 * restore to reset them after each test.
 */
package valrolio.menuons.com.view.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import orderingserver.OrderingServer;
import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.R;
import valrolio.menuons.com.ZincApp;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.model.OrderItem;
import valrolio.menuons.com.order.CartContract;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.view.fragments.CheckOutDeliveryFragment;
import valrolio.menuons.com.view.track.ConfirmTrackingActivity;
import valrolio.menuons.com.view.utils.SessionStore;

/**
 * Checkout of a delivery order from the cart: its checks, placing the order, the confirmation and
 * the tracking, against the stand-in server.
 */
public class CheckOutTest extends AppTestCase {
    /**
     * Ten minutes in milliseconds, the step length statusStep sets on the server.
     */
    private static final long TEN_MINUTES = 600000;
    /**
     * Static, so it keeps counting across test instances; together with nanoTime it makes every
     * signed-in email distinct.
     */
    private static int users;
    /**
     * The URLs as they were when the instance was built, so restore can undo what a test points
     * elsewhere.
     */
    private final String makeOrderUrl = ApiUrls.makeOrderUrl, baseUrl = ApiUrls.baseUrl;

    /**
     * Runs after every test: puts the URLs back, removes any TestScheduler hook, and sets the
     * server's step length back to 200 under the same lock the order readers take.
     */
    @After
    public void restore() throws Exception {
        ApiUrls.makeOrderUrl = makeOrderUrl;
        ApiUrls.baseUrl = baseUrl;
        RxJavaPlugins.reset();
        synchronized (SERVER) {
            stepMillis().setLong(SERVER, 200);
        }
    }

    @Test
    public void placesTheOrderAndShowsTheConfirmation() throws Exception {
        BaseActivity main = signedIn(true);
        // The burger is 35 with options 4 and 6, quantity 2; the cola is 6, quantity 1.
        addToCart(main, item("21", "Classic Burger", 35, 2, "4,6", "no onion"), item("31", "Cola", 6, 1, null, ""));
        CheckOutActivity checkout = checkout(main);
        String screen = visibleText(checkout.getWindow().getDecorView());
        // 90.0 is the burger's 42 with options times 2, plus the cola's 6.
        assertTrue(screen, screen.contains("1 Main Road") && screen.contains("90.0"));

        click(checkout, R.id.b_checkout1);
        assertEquals("Your order was placed", popupText(checkout));
        assertEquals(View.INVISIBLE, checkout.findViewById(R.id.progressBarlayout).getVisibility());
        JSONObject order = lastOrder();
        // Lines are sorted by menu id; the burger's unit price 42.00 includes its options, and its
        // options object groups ids 4 and 6 under "2".
        assertEquals("[21 2 no onion 42.00 {\"2\":[\"4\",\"6\"]}, 31 1  6.00 {}]", lines(order.getJSONArray("menus")));
        // The order carries the signed-in user's name, email and phone, cash payment and the
        // address id created in signedIn.
        assertEquals("90.00 no onion Rana Haddad " + email + " " + phone + " cod " + addressId,
                order.getString("order_total") + " " + order.getString("comment") + " " + order.getString("first_name") + " "
                        + order.getString("last_name") + " " + order.getString("email") + " " + order.getString("telephone") + " "
                        + order.getString("payment") + " " + order.getString("address_id"));

        Intent next = confirmSuccess(checkout);
        // Confirming clears the cart; the wait makes sure it is empty before the copied intent is
        // used.
        waitFor(() -> main.getCartDao().getById("21") == null);
        assertTrue(checkout.isFinishing());
        ConfirmTrackingActivity confirm = startActivity(next);
        idleFor(100);
        // rows adds every adapter row, including ones not on screen, so all items can be checked.
        String text = visibleText(confirm.getWindow().getDecorView()) + rows(confirm, R.id.confirm_listView);
        assertTrue(text, text.contains("Classic Burger") && text.contains("Cheese") && text.contains("Fried egg") && text.contains("Cola") && text.contains("90.0")
                && text.contains("50") && text.contains("1 Main Road, Ramallah, Palestine"));
        assertEquals("no shipping row above the free-delivery threshold", View.GONE,
                confirm.findViewById(R.id.checkoutcartfooter).findViewById(R.id.shipping_container).getVisibility());
    }

    @Test
    public void tracksTheOrderWhileTheScreenIsOpen() throws Exception {
        BaseActivity main = signedIn(true);
        // English, so the status texts compared below are "Received" and "Ready".
        AppPreferences.getInstance(main).putString(AppPreferences.LANG_KEY, "en");
        addToCart(main, item("12", "Pepperoni", 38, 1, null, ""));
        CheckOutActivity checkout = checkout(main);
        click(checkout, R.id.b_checkout1);
        popupText(checkout);
        ConfirmTrackingActivity confirm = startActivity(confirmSuccess(checkout));
        idleFor(100);

        // Once the computation scheduler is replaced, the screen's refresh fires only when the
        // test moves this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The order is put at step 0 before tapping track, so the first fetch reads "Received".
        statusStep(0);
        click(confirm, R.id.confirm_track_button);
        TextView status = confirm.findViewById(R.id.orderStatus);
        waitFor(() -> status.getText().toString().equals("Received"));
        // Only the first step icon shows at step 0.
        assertEquals("VISIBLE GONE GONE", steps(confirm));
        String text = visibleText(confirm.getWindow().getDecorView()) + rows(confirm, R.id.track_listView);
        assertTrue(text, text.contains("Pepperoni") && text.contains("1 Main Road, Ramallah, Palestine") && text.contains("38.0"));

        // The server now reports step 2, but the screen learns of it only on its next refresh.
        statusStep(2);
        // At 59 seconds nothing has refreshed, and at 60 the status reads "Ready", so the refresh
        // comes once a minute.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        idleFor(500);
        assertEquals("Received", status.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> status.getText().toString().equals("Ready"));
        assertEquals("GONE GONE VISIBLE", steps(confirm));
    }

    @Test
    public void aConfirmationRowReusedForAnotherItemShowsThatItemAlone() {
        OptionValue large = new OptionValue();
        large.name = "Large";
        large.price = "15.00";
        // Margherita with Large, id "3", whose option row is built into the first list row.
        MenuItem2 pizza = item("11", "Margherita", 30, 1, "3", "");
        pizza.setOptionValues(new ArrayList<>(java.util.Collections.singletonList(large)));
        MenuItem2 juice = item("32", "Orange Juice", 4.1, 3, null, "");
        juice.setTotal(1.0);
        // As the checkout leaves them: a placed order, with no shipping charge.
        SessionStore.setLoggedIn(false);
        SessionStore.setStoreName("");
        ConfirmTrackingActivity confirm = startActivity(new Intent(RuntimeEnvironment.getApplication(), ConfirmTrackingActivity.class).putExtra("order_type", "1")
                .putParcelableArrayListExtra("order", new ArrayList<>(java.util.Arrays.asList(pizza, juice))));
        // The list's adapter is called directly, so no layout is needed to get its rows.
        ListView list = confirm.findViewById(R.id.confirm_listView);
        // A list hands the row of an item scrolled away to the item it shows next.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        // The pizza's Large option row must not stay in the row once it shows the juice.
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.sub_menu_container)).getChildCount());
        // 4.10 x 3 - 1.00
        assertEquals(confirm.getString(R.string.itemprice) + " 11.3₪", ((TextView) row.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void anOrderInTheSecondAreaIsChargedWhatTheScreenShows() throws Exception {
        BaseActivity main = signedIn(false);
        addToCart(main, item("32", "Orange Juice", 9, 2, null, ""), item("31", "Cola", 6, 1, null, ""));
        CheckOutActivity checkout = checkout(main);
        // A second address in area "2", created on the server but shown on the card only after it
        // is picked.
        Address2 away = address(main, "2");
        click(checkout, R.id.b_add);
        // b_add starts the address picker for a result; the test answers as the picker would, with
        // the new address.
        Intent picker = shadowOf(checkout).getNextStartedActivityForResult().intent;
        shadowOf(checkout).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address", away));
        // Area 2 carries a 7.0 charge; the cart is 9 x 2 + 6 = 24.
        waitFor(() -> checkout.getCart().getShippingCost() == 7.0);
        idleFor(300);
        String screen = visibleText(checkout.findViewById(R.id.pager));
        assertTrue(screen, screen.contains("7.0") && screen.contains("31.0"));
        // Each pick runs the charge job again, and each run charges the delivery once: 24 + 7.
        chargesApplied(checkout);
        assertEquals(31.0, checkout.getCart().getPayment().getAmount(), 0.001);
        // Picking the same address again must not add the 7 a second time, so the amount stays 31.
        click(checkout, R.id.b_add);
        picker = shadowOf(checkout).getNextStartedActivityForResult().intent;
        shadowOf(checkout).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address", away));
        chargesApplied(checkout);
        assertEquals(31.0, checkout.getCart().getPayment().getAmount(), 0.001);
        click(checkout, R.id.b_checkout1);
        assertEquals("Your order was placed", popupText(checkout));
        // The server received the total the screen showed and the picked address.
        assertEquals("31.00 " + away.id, lastOrder().getString("order_total") + " " + lastOrder().getString("address_id"));
    }

    @Test
    public void eachCheckShowsItsMessageAndSendsNothing() throws Exception {
        BaseActivity main = signedIn(false);
        addToCart(main, item("31", "Cola", 6, 1, null, ""));
        CheckOutActivity checkout = checkout(main);
        // Taken before the checks, so the final comparison shows none of them sent an order.
        int orders = orderCount();
        // Delivery now with no address picked gives the address message.
        click(checkout, R.id.r_now);
        click(checkout, R.id.b_checkout1);
        assertEquals("Please choose a delivery address", popupText(checkout));
        clickPopup(checkout);

        Address2 home = address(main, "1");
        click(checkout, R.id.b_add);
        Intent picker = shadowOf(checkout).getNextStartedActivityForResult().intent;
        shadowOf(checkout).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address", home));
        idleFor(500);
        // After the pick, the address card shows the chosen address.
        assertTrue(visibleText(checkout.findViewById(R.id.address_layout)).contains("1 Main Road"));

        click(checkout, R.id.r_later);
        click(checkout, R.id.t_date);
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's earliest date is within a minute of now, so no past day can be chosen.
        assertTrue(System.currentTimeMillis() - dates.getDatePicker().getMinDate() < 60000);
        // Closing the dialog without picking leaves no date, so checkout asks for one.
        dates.dismiss();
        click(checkout, R.id.b_checkout1);
        assertEquals("Please choose a date", popupText(checkout));
        clickPopup(checkout);

        // Back to now: the 6.0 cola is below the 20.0 minimum.
        click(checkout, R.id.r_now);
        click(checkout, R.id.b_checkout1);
        assertEquals("The minimum order is 20.0", popupText(checkout));
        clickPopup(checkout);
        // The delivery charge 7.0 still shows on the delivery step.
        assertTrue(visibleText(checkout.findViewById(R.id.pager)).contains("7.0"));

        // addToCart clears the cart first, so only the juice remains: 9 x 3 = 27, above the
        // minimum.
        addToCart(main, item("32", "Orange Juice", 9, 3, null, ""));
        checkout = checkout(main);
        ArrayList<OrderItem> hours = new ArrayList<>();
        // All seven days get the span 00:00:00 to 00:00:01 through setQuantity and setTotal, so
        // the restaurant reads closed except in that one second.
        for (int day = 0; day < 7; day++) {
            OrderItem hour = new OrderItem();
            hour.setQuantity("00:00:00");
            hour.setTotal("00:00:01");
            hours.add(hour);
        }
        ZincDatabaseHelper.getInstance(main).saveWorkingHours(hours);
        click(checkout, R.id.b_checkout1);
        assertEquals("The restaurant is closed now", popupText(checkout));
        assertEquals(orders, orderCount());
    }

    @Test
    public void errorsAndNoAnswerAreShownAndARetryKeepsTheExtraTime() throws Exception {
        BaseActivity main = signedIn(true);
        // No option chosen, so checkout stops at the required Size group before sending anything.
        addToCart(main, item("11", "Margherita", 30, 1, null, ""));
        CheckOutActivity checkout = checkout(main);
        click(checkout, R.id.b_checkout1);
        assertEquals("Size is required for Margherita", popupText(checkout));
        clickPopup(checkout);

        // With Large ("3") chosen, the item passes the option check.
        addToCart(main, item("11", "Margherita", 30, 1, "3", ""));
        checkout = checkout(main);
        // baseUrl is pointed at a local port so the request fails and the failure message shows.
        ApiUrls.baseUrl = "http://127.0.0.1:9/api/";
        click(checkout, R.id.b_checkout1);
        assertEquals("Your order could not be placed", popupText(checkout));
        // The spinner is hidden again after the failure.
        assertEquals(View.INVISIBLE, checkout.findViewById(R.id.progressBarlayout).getVisibility());
        clickPopup(checkout);
        ApiUrls.baseUrl = baseUrl;

        // Port 0 picks a free port; this server answers 200 with no body to every path.
        com.sun.net.httpserver.HttpServer silent = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        silent.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        silent.start();
        // Only the order request goes there, and its empty answer gives the no-response message.
        ApiUrls.makeOrderUrl = "http://127.0.0.1:" + silent.getAddress().getPort() + "/";
        click(checkout, R.id.b_checkout1);
        assertEquals("No response from the server", popupText(checkout));
        assertEquals(View.INVISIBLE, checkout.findViewById(R.id.progressBarlayout).getVisibility());
        clickPopup(checkout);
        // The silent server is stopped and the order URL reset so the retry can reach the real
        // server.
        silent.stop(0);
        ApiUrls.makeOrderUrl = makeOrderUrl;

        click(checkout, R.id.b_checkout1);
        assertEquals("Your order was placed", popupText(checkout));
        Intent confirm = confirmSuccess(checkout);
        // After the two failed tries, the confirmation intent carries an extra time of 10.
        assertEquals(10, confirm.getIntExtra("extra_time", 0));
        // 45.00 is 30 plus 15 for Large.
        assertEquals("45.00", lastOrder().getString("order_total"));
    }

    @Test
    public void theTwoTabOrderScreenGoesOnToCheckout() {
        // Built on its own without a cart; its checkout button only starts CheckOutActivity.
        PlaceOrderActivity screen = Robolectric.buildActivity(PlaceOrderActivity.class).setup().get();
        click(screen, R.id.b_checkout);
        assertEquals(CheckOutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers

    private String email, phone, addressId;
    /**
     * Set by address(); checkout then also waits for the address card to show it.
     */
    private boolean hasAddress;

    /** A new user, registered, verified and signed in as SignIn does, optionally with one address. */
    private BaseActivity signedIn(boolean withAddress) throws Exception {
        // Each test gets a new instance, so the fields above belong to one test only.
        BaseActivity main = (BaseActivity) launch();
        // The sync's delivery charges, which the cart's shipping comes from, are stored by a thread of their own after it.
        waitFor(() -> ZincDatabaseHelper.getInstance(main).getPayments().size() > 0
                && !((ZincApp) main.getApplication()).getDatabase().getDeliveryChargeDao().getDeliveryCharges().isEmpty());
        // The counter and nanoTime keep the email unique across runs, and the phone adds the last
        // seven digits of nanoTime to "059".
        users++;
        email = "checkout" + users + "." + System.nanoTime() + "@example.com";
        phone = "059" + (System.nanoTime() % 10000000);
        // Registers, verifies and signs in through AppTestCase's signIn.
        signIn(main, "Rana", "Haddad", email, phone);
        // The id is kept so the order's address_id can be checked.
        if (withAddress) addressId = address(main, "1").id;
        return main;
    }

    private Address2 address(Activity main, String area) {
        Address2 address = new Address2();
        address.addressLine1 = "1 Main Road";
        address.addressLine2 = "Flat 2";
        address.city = "Ramallah";
        address.state = "";
        address.country = "Palestine";
        address.areaId = area;
        // request waits for the server's reply body to the address creation.
        String reply = request(a -> new ApiClient(main, a).createAddress(address));
        // Takes the digits of "address_id"; if the pattern does not match, replaceAll returns the
        // whole reply unchanged.
        address.id = reply.replaceAll(".*\"address_id\":\"(\\d+)\".*", "$1");
        hasAddress = true;
        return address;
    }

    /**
     * The price text is the number plus "0₪": 35.0 gives "35.00₪" and 4.1 gives "4.10₪". Options
     * are comma-separated ids, or null for none.
     */
    private static MenuItem2 item(String menuId, String name, double price, int quantity, String options, String comment) {
        MenuItem2 item = new MenuItem2();
        item.setMenuId(menuId);
        item.setName(name);
        item.setPriceValue(price);
        item.setPrice(price + "0₪");
        item.setCurrency("₪");
        item.setQuantity(quantity);
        item.setSelectedOptions(options);
        item.setComments(comment);
        return item;
    }

    /** Puts the items in the cart through the app's cart presenter, as the item screen's "add to cart" does. */
    private void addToCart(BaseActivity main, MenuItem2... items) {
        // The callback ignores loads; only the stored rows matter here.
        CartContract.CartView presenter = PresenterFactory.createPresenter(main.getCartDao(), main.getDeliveryChargeDao(),
                ZincDatabaseHelper.getInstance(main), main.getMenuDao(), new CartContract.CartCallback() {
                    public void onItemsLoaded(ArrayList<MenuItem2> list) {
                    }

                    public void onSummaryLoaded(Cart summary) {
                    }
                });
        // The cart is emptied first, so each call leaves exactly the given items.
        main.getCartDao().deleteAll();
        // Each item is stored with the quantity set on it.
        for (MenuItem2 item : items) presenter.decreaseQuantity(item);
        // The items are written in parallel, so each is waited for.
        waitFor(() -> java.util.Arrays.stream(items).allMatch(item -> main.getCartDao().getById(item.getId()) != null));
    }

    /** Opens the cart, taps its checkout button and waits for the delivery step's address and totals. */
    private CheckOutActivity checkout(BaseActivity main) {
        ActivityController<CartActivity> screen = Robolectric.buildActivity(CartActivity.class, new Intent(main, CartActivity.class)).setup();
        CartActivity cart = screen.get();
        ListView rows = cart.findViewById(R.id.listView);
        // The cart must show its rows and total before checkout is tapped, as a user would see
        // them.
        waitFor(() -> rows.getChildCount() > 0 && !visibleText(cart.findViewById(R.id.t_total)).isEmpty());
        idleFor(300);
        click(cart, R.id.b_checkout);
        // The started intent is launched for real so the delivery step runs.
        CheckOutActivity checkout = startActivity(shadowOf(cart).getNextStartedActivity());
        // The cart is paused and stopped, as Android does when the checkout screen covers it.
        screen.pause().stop();
        // As the user sees the step before tapping "checkout": its totals and items, and the saved address, if any, on its card.
        waitFor(() -> !((TextView) checkout.findViewById(R.id.t_total)).getText().toString().isEmpty() && !checkout.cartItems.isEmpty()
                && (!hasAddress || visibleText(checkout.findViewById(R.id.address_layout)).contains("1 Main Road")));
        // Lets posted work from the wait settle before the test taps anything.
        idleFor(500);
        return checkout;
    }

    /** Waits for the delivery step's charge jobs, which its executor runs one after another, and the totals they post. */
    private void chargesApplied(CheckOutActivity checkout) throws Exception {
        for (Fragment step : checkout.getSupportFragmentManager().getFragments())
            if (step instanceof CheckOutDeliveryFragment) {
                // The fragment's executor is private, so it is read by reflection.
                Field executor = CheckOutDeliveryFragment.class.getDeclaredField("executor");
                executor.setAccessible(true);
                ((ExecutorService) executor.get(step)).submit(() -> { }).get(10, TimeUnit.SECONDS);
            }
        // Lets the totals posted by the finished jobs reach the views.
        idleFor(100);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Gives work posted by the tap 50 ms to run.
        idleFor(50);
    }

    /** Confirms the order's pop-up; returns the next screen's intent as Android passes it on, copied before the cart is cleared. */
    private Intent confirmSuccess(CheckOutActivity checkout) {
        popup(checkout).getView().findViewById(R.id.popup_ok).performClick();
        // Writing the intent to a parcel and reading it back gives an independent copy;
        // setDataPosition(0) rewinds before the read.
        Parcel parcel = Parcel.obtain();
        shadowOf(checkout).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent next = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        idleFor(100);
        return next;
    }

    private void clickPopup(FragmentActivity activity) {
        // The pop-up must be gone, so the next check cannot read a leftover message.
        popup(activity).getView().findViewById(R.id.popup_ok).performClick();
        idleFor(100);
        assertNull(popup(activity));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> orders() throws Exception {
        // The server's orders map is private; callers read it under the SERVER lock.
        Field field = OrderingServer.class.getDeclaredField("orders");
        field.setAccessible(true);
        return (Map<String, Object>) field.get(SERVER);
    }

    private static int orderCount() throws Exception {
        synchronized (SERVER) {
            return orders().size();
        }
    }

    private static JSONObject lastOrder() throws Exception {
        synchronized (SERVER) {
            // Keeps whatever value the map iterates last; with no orders, last stays null and
            // getClass throws.
            Object last = null;
            for (Object order : orders().values()) last = order;
            Field info = last.getClass().getDeclaredField("info");
            info.setAccessible(true);
            return (JSONObject) info.get(last);
        }
    }

    /** Holds the last order on the server at that status step: a step lasts ten minutes from now on. */
    private static void statusStep(int step) throws Exception {
        synchronized (SERVER) {
            Object last = null;
            for (Object order : orders().values()) last = order;
            Field placed = last.getClass().getDeclaredField("placed");
            placed.setAccessible(true);
            // Places the order half a step into the given step: for step 2 it was placed 25
            // minutes ago, with steps of ten minutes.
            placed.setLong(last, System.currentTimeMillis() - step * TEN_MINUTES - TEN_MINUTES / 2);
            // Ten-minute steps keep the order at that step while the test runs; restore sets it
            // back to 200.
            stepMillis().setLong(SERVER, TEN_MINUTES);
        }
    }

    private static Field stepMillis() throws Exception {
        Field field = OrderingServer.class.getDeclaredField("stepMillis");
        field.setAccessible(true);
        return field;
    }

    /** The texts of all the rows of a list, as its adapter draws them. */
    private static String rows(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        String rows = "";
        // Each row is built fresh with no view to reuse, so rows off screen are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows += visibleText(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** The visibility of the first three step icons. */
    private static String steps(Activity activity) {
        String steps = "";
        for (int id : new int[]{R.id.track_step_1, R.id.track_step_2, R.id.track_step_3})
            steps += (steps.isEmpty() ? "" : " ") + (activity.findViewById(id).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
        return steps;
    }

    /** Each order line's menu id, quantity, comment, unit price with options, and options, in menu id order. */
    private static String lines(JSONArray menus) throws Exception {
        java.util.List<String> lines = new ArrayList<>();
        for (int i = 0; i < menus.length(); i++) {
            JSONObject line = menus.getJSONObject(i);
            // The options object prints as JSON, "{}" when the line has none.
            lines.add(line.getString("menu_id") + " " + line.getString("quantity") + " " + line.getString("comment") + " "
                    + line.getString("price") + " " + line.getJSONObject("options"));
        }
        // Sorting makes the result independent of the order of the menus array.
        java.util.Collections.sort(lines);
        return lines.toString();
    }
}
