/*
 * Exercises the account settings screen of a signed-in user: the details form, the order history
 * and the tracking screen opened from it, the notifications and language switches, and logout.
 * Each test signs a fresh user in through signIn, which stores the launched main activity in main.
 * openAccount then starts ActivitySetting from the My account row and keeps it in settings.
 * clickRow, rowSwitch and orderList all read that field, so openAccount, or openNewestOrder, must
 * run first. Orders are placed directly through the network client, and static ApiUrls fields are
 * swapped inside try/finally to force server failures.
 */
package valrolio.menuons.com.view.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.R;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.registration.SignIn;

/**
 * My account (issue 14): the settings screen of a signed-in user, its details form, its order
 * history and tracking, the notifications and language switches and the logout.
 */
@Config(qualifiers = "h800dp")
public class AccountTest extends AppTestCase {
    /**
     * The main activity from the latest signIn; a second signIn in the same test replaces it.
     */
    private Activity main;
    /**
     * The ActivitySetting currently under test; openAccount and openNewestOrder each replace it.
     */
    private ActivitySetting settings;

    /** Starts the program and signs a new verified user in as SignIn does. */
    private String signIn(String first, String last) {
        main = launch();
        // nanoTime keeps each email distinct, so repeated registrations in one run do not clash.
        final String email = first.toLowerCase() + System.nanoTime() + "@example.com";
        // The phone is "059" plus nanoTime mod 10,000,000 without zero padding. For example,
        // 123456789012 gives "0596789012", and a remainder of 42 gives "05942".
        final String phone = "059" + (System.nanoTime() % 10000000);
        signIn(main, first, last, email, phone);
        return email;
    }

    /** The main screen's My account. */
    private ActivitySetting openAccount() {
        main.findViewById(R.id.frame_myaccount).performClick();
        // Starts the activity that the My account row asked for, taken from the shadow's queue of
        // started intents.
        settings = startActivity(shadowOf(main).getNextStartedActivity());
        idleFor(100);
        return settings;
    }

    private void clickRow(int position) {
        ListView rows = settings.findViewById(R.id.list_item);
        // getChildAt returns only laid-out rows, which is why the class runs on an 800dp-tall
        // screen; the position is passed as both position and id.
        rows.performItemClick(rows.getChildAt(position), position, position);
        idleFor(100);
    }

    /** An order placed with the form the app's checkout sends: pickup without an address. */
    private String placeOrder(String addressId, String menuId, int quantity) {
        // Sets the order type before posting the order: "2" when addressId is null (pickup), "1"
        // otherwise.
        request(a -> AndroidNetworking.get(ApiUrls.orderTypeUrl(addressId == null ? "2" : "1")).build().getAsString(a));
        // Returns the server's raw reply string; openNewestOrder pulls the order_id out of it.
        return request(a -> AndroidNetworking.post(ApiUrls.makeOrderUrl)
                .addBodyParameter("order_items[0][quantity]", String.valueOf(quantity))
                .addBodyParameter("order_items[0][menu_id]", menuId)
                .addBodyParameter("order_items[0][comment]", "")
                .addBodyParameter("address_id", addressId == null ? "" : addressId)
                .addBodyParameter("first_name", "Sami").addBodyParameter("last_name", "Khalil")
                .addBodyParameter("email", "sami@example.com").addBodyParameter("telephone", "0590000000")
                .addBodyParameter("payment", "cod").build().getAsString(a));
    }

    @Test
    public void myDetailsSaveChangesTheShownUser() {
        // The language is set to English before sign-in, so labels are English and the language
        // row is labelled Arabic.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString(AppPreferences.LANG_KEY, "en");
        String email = signIn("Lina", "Haddad");
        openAccount();
        String header = visibleText(settings.findViewById(R.id.displayList));
        assertTrue(header, header.contains("Lina Haddad\n" + email + "\n") && header.contains("My orders") && header.contains("Notifications\nArabic\n"));

        // Row 0 opens My details, with the form filled from the signed-in user.
        clickRow(0);
        EditText first = settings.findViewById(R.id.ed_firstname);
        assertEquals("Lina", first.getText().toString());
        assertEquals("Haddad", ((EditText) settings.findViewById(R.id.ed_lastname)).getText().toString());
        assertEquals(email, ((EditText) settings.findViewById(R.id.ed_email)).getText().toString());
        assertTrue(((EditText) settings.findViewById(R.id.ed_phonenumber)).getText().toString().startsWith("059"));

        EditText last = settings.findViewById(R.id.ed_lastname);
        // An empty last name fails the form check. The field gets the error and the progress
        // overlay stays invisible, so the save never started.
        last.setText("");
        settings.findViewById(R.id.button).performClick();
        assertEquals("enter a valid lastname", last.getError().toString());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.progressBarlayout).getVisibility());

        last.setText("Haddad");
        first.setText("Leena");
        settings.findViewById(R.id.button).performClick();
        assertEquals("Your details were saved", popupText(settings));
        // Waits for the name view to exist again, meaning the screen has been rebuilt after the
        // save.
        waitFor(() -> settings.findViewById(R.id.name) != null);
        String shown = visibleText(settings.getWindow().getDecorView());
        // The window text starts with the toolbar and then the new name, so the edit is shown as
        // well as stored.
        assertTrue(shown, shown.startsWith(" \nSettings\nCart\nLeena Haddad\n" + email + "\n"));
    }

    @Test
    public void myDetailsServerErrorShowsTheMessage() {
        // The first user's email is kept; the second signIn makes Rami the signed-in user.
        String taken = signIn("Omar", "Saleh");
        signIn("Rami", "Nasser");
        openAccount();
        clickRow(0);
        ((EditText) settings.findViewById(R.id.ed_email)).setText(taken);
        settings.findViewById(R.id.button).performClick();
        assertEquals("Your details could not be saved", popupText(settings));
        // The local user still holds Rami, so a refused save leaves it untouched.
        assertEquals("Rami", ZincDatabaseHelper.getInstance(settings).getUser().email);
    }

    private ExpandableListView orderList() {
        final ExpandableListView list = settings.findViewById(R.id.orderlist);
        // The adapter is set only once the orders reply has arrived.
        waitFor(() -> list.getExpandableListAdapter() != null);
        idleFor(100);
        return list;
    }

    @Test
    public void myOrdersListsTheOrdersNewestFirstWithTheirItems() {
        signIn("Sami", "Khalil");
        placeOrder(null, "12", 1);
        // The second order has two of item 21, so newest first puts this two-item order at the
        // top.
        placeOrder(null, "21", 2);
        openAccount();
        clickRow(1);
        ExpandableListView list = orderList();
        // Clicking group 0 expands the newest order so its items appear in the text.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idleFor(100);
        String text = visibleText(list);
        // (?s) lets . cross newlines. The newest order shows 2 items at 2 × 35.00 = 70.00, and the
        // older one stays collapsed with 1 item at 38.00.
        assertTrue(text, text.matches("(?s)\\d{4}-\\d\\d-\\d\\d [\\d:]{8}\n2\n70.00\nOpen order\n"
                + "Classic Burger\nQty: 2\nPrice:  35.00\n\\d{4}-.*\n1\n38.00\nOpen order\n"));
    }

    @Test
    public void myOrdersFailureHidesTheProgressAndSaysSo() {
        signIn("Hala", "Amin");
        String url = ApiUrls.recentOrdersUrl;
        // ApiUrls fields are static, so the broken path is restored in finally to keep other tests
        // on the real endpoint.
        ApiUrls.recentOrdersUrl = SERVER.url() + "api/no_such_orders";
        try {
            openAccount();
            clickRow(1);
            assertEquals("No response from the server", popupText(settings));
        } finally {
            ApiUrls.recentOrdersUrl = url;
        }
        // The progress layout is looked up through the order list's parent, and it is gone after
        // the failure.
        assertEquals(View.GONE, ((View) settings.findViewById(R.id.orderlist).getParent()).findViewById(R.id.progressBarlayout).getVisibility());
    }

    /** Opens the newest order from My orders (type=order) and returns the tracking screen's text. */
    private String openNewestOrder(String placed) {
        // The type "order" extra opens ActivitySetting straight on My orders.
        settings = startActivity(new Intent(main, ActivitySetting.class).putExtra("type", "order"));
        ExpandableListView list = orderList();
        list.getChildAt(0).findViewById(R.id.openOrderPage).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The regex keeps only the order_id digits of the JSON reply, e.g. {"order_id":"57",...}
        // gives "57", which must match the intent's extra.
        assertEquals(placed.replaceAll(".*\"order_id\":\"(\\d+)\".*", "$1"), next.getStringExtra("order_id"));
        final Activity tracking = startActivity(next);
        // The status text fills in asynchronously; the extra idle lets the rest of the screen
        // follow.
        waitFor(() -> ((TextView) tracking.findViewById(R.id.orderStatus)).length() > 0);
        idleFor(300);
        String text = visibleText(tracking.getWindow().getDecorView());
        assertTrue(text, text.contains("Order number:\n" + next.getStringExtra("order_id") + "\n"));
        return text;
    }

    @Test
    public void openOrderGoesToItsTracking() {
        signIn("Nour", "Aziz");
        String text = openNewestOrder(placeOrder(null, "12", 1));
        // A pickup order shows the restaurant's address, with the subtotal equal to the total.
        assertTrue(text, text.contains("Please pick up your order from:\n1 Main Street, Ramallah\n"
                + "Pepperoni\nQty 1\nPrice: 38.0\u20aa\nSubtotal\n38.00\nTotal\n38.00\n"));
    }

    @Test
    public void openDeliveryOrderBelow30SplitsOffTheShipping() {
        signIn("Karim", "Odeh");
        final Address2 home = new Address2();
        home.addressLine1 = "5 Garden Street";
        home.city = "Ramallah";
        home.country = "Palestine";
        home.areaId = "1";
        // The address is created on the server first, and its address_id is cut from the reply
        // like order_id.
        String created = request(a -> new ApiClient(main, a).createAddress(home));
        String text = openNewestOrder(placeOrder(created.replaceAll(".*\"address_id\":\"(\\d+)\".*", "$1"), "31", 4));
        // Four colas give a 24.0 subtotal, below 30, so a 7 shipping line is split off and the
        // total is 24 + 7 = 31.00.
        assertTrue(text, text.contains("5 Garden Street, Ramallah, Palestine\nCola\nQty 4\nPrice: 24.0\u20aa\n"
                + "Subtotal\n24.0\u20aa\nShipping\n7\u20aa\nTotal\n31.00\n"));
    }

    private SwitchCompat rowSwitch(int position) {
        ListView rows = settings.findViewById(R.id.list_item);
        // Both the notifications row and the language row hold their switch under this same id.
        return rows.getChildAt(position).findViewById(R.id.chanage_language);
    }

    @Test
    public void notificationsSwitchStoresTheChoice() {
        signIn("Hala", "Yousef");
        openAccount();
        // A new user starts with notifications off.
        assertFalse(rowSwitch(3).isChecked());
        rowSwitch(3).performClick();
        assertTrue(AppPreferences.getInstance(settings).getBoolean(AppPreferences.NOTIFICATIONS_KEY));
        // Finishing and reopening shows that the switch is read back from preferences, not kept in
        // the old screen.
        settings.finish();
        openAccount();
        assertTrue(rowSwitch(3).isChecked());
    }

    /** The cookies the app's network client sends to the server. */
    private static String siteLangCookie() {
        // Reads the cookies the client's cookie jar would attach to the base URL, as the list's
        // string form.
        return AndroidNetworking.getClient().cookieJar().loadForRequest(HttpUrl.get(ApiUrls.baseUrl)).toString();
    }

    @Test
    public void theStoredLanguageIsAppliedAtEachStartAndTheSwitchChangesIt() {
        signIn("Yara", "Mansour");
        final AppPreferences prefs = AppPreferences.getInstance(main);
        // The starting language here is ar, and the menu title and site_lang cookie match it.
        assertEquals("ar", prefs.getString(AppPreferences.LANG_KEY));
        assertEquals("\u0642\u0627\u0626\u0645\u062a\u0646\u0627", menuTitle(main));
        assertTrue(siteLangCookie().contains("site_lang=arabic"));
        openAccount();
        assertTrue(rowSwitch(4).isChecked());
        rowSwitch(4).performClick();
        assertEquals("en", prefs.getString(AppPreferences.LANG_KEY));
        // Switching clears the sync flag; the wait after the restart relies on the new main screen
        // setting it again.
        assertFalse(prefs.getBoolean(AppPreferences.SYNC_KEY));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // The restart clears the task, so no screen built in the old language stays behind.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        final Activity home = startActivity(restart);
        waitFor(() -> prefs.getBoolean(AppPreferences.SYNC_KEY));
        assertEquals("Our menu", menuTitle(home));
        assertTrue(siteLangCookie().contains("site_lang=english"));

        // a new start, through Splash
        assertEquals("Our menu", menuTitle(launch()));
    }

    /** The main screen's title once its menu shows. */
    private String menuTitle(Activity screen) {
        waitFor(() -> visibleText(screen.getWindow().getDecorView()).contains("Margherita"));
        // The first line of the window text is the screen's title.
        return visibleText(screen.getWindow().getDecorView()).split("\n")[0];
    }

    @Test
    public void logoutClearsTheLoginAndOpensSignIn() {
        signIn("Adam", "Faris");
        openAccount();
        // On this screen bt_go is the logout button.
        settings.findViewById(R.id.bt_go).performClick();
        assertFalse(AppPreferences.getInstance(settings).getBoolean(AppPreferences.LOGIN_KEY));
        assertEquals(SignIn.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
