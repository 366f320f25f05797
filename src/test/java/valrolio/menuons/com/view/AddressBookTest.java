/*
 * Tests the address book across checkout, the address list screen and the settings screen. Each
 * test launches the app, usually signs in, and often creates an address through ApiClient before
 * opening a screen. It then drives views, the add-address map fragment and the address form
 * dialog, waiting on the UI or on the test server's answers. Several steps first wait for the
 * countries request that follows each load, through a private flag read by reflection, because the
 * form's country spinner depends on it. Popups, toasts and the rows shown in the lists carry the
 * results.
 */
package valrolio.menuons.com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.R;
import valrolio.menuons.com.ZincApp;
import valrolio.menuons.com.api.ApiClient;
import valrolio.menuons.com.api.ApiUrls;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.view.cart.CartActivity;
import valrolio.menuons.com.view.cart.CheckOutActivity;
import valrolio.menuons.com.view.cart.MyAddressListActivity;
import valrolio.menuons.com.view.profile.ActivitySetting;
import valrolio.menuons.com.view.registration.SignIn;

/** Addresses: choose one at checkout, add one on the map, edit and delete in the settings. */
public class AddressBookTest extends AppTestCase {
    /**
     * A map tap point for the Ramallah area. The Nablus test shows it lies outside the Nablus
     * area, because tapping it there places no marker.
     */
    private static final LatLng IN_RAMALLAH = new LatLng(31.90, 35.20);
    /**
     * A map tap point inside the Nablus area. It is also where the camera centres when that area
     * is chosen.
     */
    private static final LatLng IN_NABLUS = new LatLng(32.22, 35.26);

    /** Checkout's address card opens the list; a new address added there on the map is chosen. */
    @Test
    public void checkoutListAddsOnTheMapAndChoosesTheAddress() {
        // The address is created before checkout, so checkout's address card first shows Rafidia
        // Street 3.
        final Activity main = launch();
        signIn(main, "Rana", "Test", "addr-choose@example.com", "0599100001");
        request(a -> new ApiClient(main, a).createAddress(address("Rafidia Street 3", "Nablus", "2")));
        // The menu, and the delivery charges, which the sync stores from a thread of its own after it.
        waitFor(() -> rowWith(main.getWindow().getDecorView(), "Margherita") != null
                && !((ZincApp) main.getApplication()).getDatabase().getDeliveryChargeDao().getDeliveryCharges().isEmpty());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor(() -> rowWith(main.getWindow().getDecorView(), "Cola") != null);
        rowWith(main.getWindow().getDecorView(), "Cola").findViewById(R.id.add_item).performClick();
        final TextView cartBar = main.findViewById(R.id.t_totalprice);
        // One Cola at 6.0 appears in the cart bar; the test waits for it so the cart holds the
        // item before it is opened.
        waitFor(() -> "6.0₪".equals(cartBar.getText().toString()));
        CartActivity cart = startActivity(new Intent(main, CartActivity.class));
        final ListView cartRows = cart.findViewById(R.id.listView);
        waitFor(() -> cartRows.getChildCount() == 1);
        cart.findViewById(R.id.b_checkout).performClick();
        // The checkout button only records the activity it starts. The test starts that intent
        // itself so the checkout screen is actually created.
        final CheckOutActivity checkout = startActivity(shadowOf(cart).getNextStartedActivity());
        waitFor(() -> visibleText(checkout.findViewById(R.id.address_layout)).contains("Rafidia Street 3"));

        checkout.findViewById(R.id.address_layout).performClick();
        // The address card starts the list for a result. The recorded request is kept so the
        // result can be delivered back to checkout.
        ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
        final MyAddressListActivity list = startActivity(request.intent);
        final ListView rows = list.findViewById(R.id.list_item);
        waitFor(() -> rows.getChildCount() == 1);
        // The list screen marks its pending countries request with a flag named "loading", where
        // the settings fragment uses "awaitingCountries".
        countriesLoaded(list, "loading");
        addAddress(list);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("The address was added", popupText(list));
        // After a successful save, the map fragment has been removed.
        assertNull(list.getSupportFragmentManager().findFragmentByTag("AddAddressMapFragment"));

        View added = rowWith(rows, "Irsal Street 12");
        // Tapping a row picks that address, finishes the list and sets the result.
        rows.performItemClick(added, rows.indexOfChild(added), 0);
        assertTrue(list.isFinishing());
        // Robolectric does not pass results between these separately started activities, so the
        // list's result code and intent are handed to checkout by hand.
        shadowOf(checkout).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The cart total is 6.0, so the new address's area carries the 7.0 delivery charge, and
        // checkout shows it once the charge arrives.
        waitFor(() -> checkout.getCart().getShippingCost() == 7.0);
        String card = visibleText(checkout.findViewById(R.id.address_layout));
        assertTrue(card, card.contains("Irsal Street 12 Floor 3") && card.contains("Ramallah") && card.contains("Palestine"));
        assertTrue(visibleText(checkout.findViewById(R.id.shipping_container)).contains("7.0"));
    }

    /** Settings, Addresses: the map's area buttons, polygon, camera and marker, then the new address. */
    @Test
    public void settingsAddsAnAddressOnTheMapInTheChosenArea() {
        // The menu sync also brings the delivery areas, and the map's area buttons are built from
        // them; this is why the test waits for the menu before opening settings.
        Activity main = launch();
        // The synced menu, with the delivery areas the map offers.
        waitFor(() -> rowWith(main.getWindow().getDecorView(), "Margherita") != null);
        signIn(main, "Rana", "Test", "addr-map@example.com", "0599100002");
        final ActivitySetting settings = startActivity(new Intent(main, ActivitySetting.class));
        openAddresses(settings);
        // The new account has no addresses, so the empty notice shows.
        waitFor(() -> settings.findViewById(R.id.noAddrAlert).getVisibility() == View.VISIBLE);
        countriesLoaded(settings);

        settings.findViewById(R.id.b_add).performClick();
        idleFor(100);
        Fragment add = settings.getSupportFragmentManager().findFragmentByTag("AddAddressMapFragment");
        GoogleMap map = mapOf(add);
        View screen = add.getView();
        assertEquals("Ramallah", ((TextView) screen.findViewById(R.id.id_btn_area1)).getText().toString());
        assertEquals("Nablus", ((TextView) screen.findViewById(R.id.id_btn_area2)).getText().toString());
        // Saving before a tap on the map is refused with a popup.
        screen.findViewById(R.id.save_address).performClick();
        idleFor(100);
        assertEquals("Please tap your place on the map first", popupText(settings));

        // Choosing the second area shows the map, draws that area's polygon and moves the camera
        // into it.
        screen.findViewById(R.id.id_btn_area2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_map_layout).getVisibility());
        assertEquals(1, map.getPolygons().size());
        assertEquals(32.25, map.getPolygons().get(0).getPoints().get(0).latitude, 1e-6);
        assertEquals(IN_NABLUS, map.getCameraPosition().target);
        // A tap outside the chosen area's polygon places no marker, while a tap inside it does.
        map.performClick(IN_RAMALLAH);
        assertTrue(map.getMarkers().isEmpty());
        map.performClick(IN_NABLUS);
        assertEquals(IN_NABLUS, map.getMarkers().get(0).getPosition());

        screen.findViewById(R.id.save_address).performClick();
        Dialog dialog = waitForDialog();
        Spinner countries = dialog.findViewById(R.id.ed_country);
        // The spinner starts with a "Country" placeholder, so index 1 is Palestine and index 2 is
        // Jordan.
        assertEquals("Country\nPalestine\nJordan\n", spinnerTexts(countries));
        fill(dialog, "Faisal Street 8", "Block B", "Nablus", 1);
        dialog.findViewById(R.id.b_save).performClick();
        waitFor(() -> addressList(settings) != null && addressList(settings).getCount() == 1);
        assertEquals("The address was added", popupText(settings));
        Address2 saved = (Address2) addressList(settings).getAdapter().getItem(0);
        assertEquals("Faisal Street 8 Block B Nablus Palestine 2",
                saved.addressLine1 + " " + saved.addressLine2 + " " + saved.city + " " + saved.country + " " + saved.areaId);
        assertEquals(View.GONE, settings.findViewById(R.id.noAddrAlert).getVisibility());
    }

    /** Settings, Addresses: the default radio, edit with the dialog pre-filled, delete to the notice. */
    @Test
    public void settingsEditsAndDeletesAnAddress() {
        Activity main = launch();
        signIn(main, "Rana", "Test", "addr-edit@example.com", "0599100003");
        request(a -> new ApiClient(main, a).createAddress(address("Main Street 5", "Ramallah", "1")));
        final ActivitySetting settings = startActivity(new Intent(main, ActivitySetting.class));
        final ListView rows = openAddresses(settings);
        waitFor(() -> rows.getChildCount() == 1);
        countriesLoaded(settings);
        // The radio button in the row marks this address as the default.
        rows.getChildAt(0).findViewById(R.id.r_radio).performClick();
        idleFor(100);
        assertTrue(((RadioButton) rows.getChildAt(0).findViewById(R.id.r_radio)).isChecked());

        rows.getChildAt(0).findViewById(R.id.editText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idleFor(100);
        // The form is pre-filled from the address created through the API, including the "Floor 2"
        // that the address helper always sets.
        assertEquals("Main Street 5|Floor 2|Ramallah|Palestine", text(dialog, R.id.ed_addressname) + "|" + text(dialog, R.id.ed_addressname2)
                + "|" + text(dialog, R.id.ed_city) + "|" + ((Spinner) dialog.findViewById(R.id.ed_country)).getSelectedItem());
        // Index 2 selects Jordan, so the updated row must show the new country.
        fill(dialog, "Main Street 7", "Floor 1", "Ramallah", 2);
        dialog.findViewById(R.id.b_save).performClick();
        waitFor(() -> visibleText(rows).contains("Main Street 7 Floor 1"));
        assertEquals("The address was updated", popupText(settings));
        assertTrue(visibleText(rows), visibleText(rows).contains("Jordan"));

        // The update reloads the book and starts another countries request, which must finish
        // before the delete tap.
        countriesLoaded(settings);
        rows.getChildAt(0).findViewById(R.id.deleteText).performClick();
        waitFor(() -> rows.getChildCount() == 0);
        assertEquals("The address was deleted", popupText(settings));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.noAddrAlert).getVisibility());
    }

    /** Settings, Addresses, when the countries request fails: the edit form asks for a country, and a delete is still answered. */
    @Test
    public void settingsWithoutCountriesAsksForOneAndStillDeletes() {
        Activity main = launch();
        signIn(main, "Rana", "Test", "addr-nocountry@example.com", "0599100004");
        request(a -> new ApiClient(main, a).createAddress(address("Main Street 5", "Ramallah", "1")));
        String url = ApiUrls.countriesUrl;
        // The countries path is pointed at one the server lacks, so loading the book shows the
        // error popup. The URL is restored in the finally block before any later request.
        ApiUrls.countriesUrl = SERVER.url() + "api/no_such_countries";
        final ActivitySetting settings = startActivity(new Intent(main, ActivitySetting.class));
        final ListView rows;
        try {
            rows = openAddresses(settings);
            waitFor(() -> rows.getChildCount() == 1);
            assertEquals("The addresses could not be loaded", popupText(settings));
        } finally {
            ApiUrls.countriesUrl = url;
        }
        // The error popup is closed so that the rows beneath it can be tapped.
        popup(settings).dismiss();
        rows.getChildAt(0).findViewById(R.id.editText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idleFor(100);
        // With no countries loaded there is no country to select, so saving is stopped by a toast
        // and nothing is sent.
        dialog.findViewById(R.id.b_save).performClick();
        assertEquals("Please choose a country", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();

        // Deleting does not depend on the countries, so it still succeeds.
        rows.getChildAt(0).findViewById(R.id.deleteText).performClick();
        waitFor(() -> rows.getChildCount() == 0);
        assertEquals("The address was deleted", popupText(settings));
    }

    /** Signed out: the list offers sign-in, and the server's refusal to create keeps the dialog open. */
    @Test
    public void signedOutListPromptsSignInAndCreateShowsTheError() {
        Activity main = launch();
        // The synced menu, with the delivery areas the map offers.
        waitFor(() -> rowWith(main.getWindow().getDecorView(), "Margherita") != null);
        final MyAddressListActivity list = startActivity(new Intent(main, MyAddressListActivity.class));
        // Signed out, loading the list fails and shows the error popup, whose OK button leads to
        // the sign-in screen.
        assertEquals("The addresses could not be loaded", popupText(list));
        popup(list).getView().findViewById(R.id.popup_ok).performClick();
        assertEquals(SignIn.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        idleFor(100);
        assertNull(popup(list));

        // Creating an address while signed out is refused. The form dialog and the map fragment
        // both stay open, so nothing the user entered is lost.
        Dialog dialog = addAddress(list);
        assertEquals("The addresses could not be loaded", popupText(list));
        assertTrue(dialog.isShowing() && list.getSupportFragmentManager().findFragmentByTag("AddAddressMapFragment").isAdded());
    }

    /** Adds a Ramallah address from the list, through the map and the address form; returns the form. */
    private Dialog addAddress(MyAddressListActivity list) {
        // The add button opens the map fragment, found by its tag once the fragment transaction
        // has run. The address is placed in the first area, Ramallah, with a tap inside it, and
        // the form is filled with Palestine at index 1. The method returns right after the save
        // tap, so each caller waits for the outcome itself.
        list.findViewById(R.id.b_add).performClick();
        idleFor(100);
        Fragment add = list.getSupportFragmentManager().findFragmentByTag("AddAddressMapFragment");
        GoogleMap map = mapOf(add);
        add.getView().findViewById(R.id.id_btn_area1).performClick();
        map.performClick(IN_RAMALLAH);
        add.getView().findViewById(R.id.save_address).performClick();
        Dialog dialog = waitForDialog();
        fill(dialog, "Irsal Street 12", "Floor 3", "Ramallah", 1);
        dialog.findViewById(R.id.b_save).performClick();
        return dialog;
    }

    /** Waits for the countries request that follows each address book load, as a user's next tap comes after it. */
    private void countriesLoaded(ActivitySetting settings) {
        // The settings screen keeps the flag on its MyAddressFragment, looked up by tag.
        countriesLoaded(settings.getSupportFragmentManager().findFragmentByTag("MyAddressFragment"), "awaitingCountries");
    }

    /** The same for a screen that marks the pending countries request with the given flag. */
    private void countriesLoaded(Object book, String pendingFlag) {
        waitFor(() -> {
            // getDeclaredField sees only fields declared on the object's own class, so the flag
            // must be declared there and not in a superclass.
            Field pending = book.getClass().getDeclaredField(pendingFlag);
            pending.setAccessible(true);
            return !pending.getBoolean(book);
        });
    }

    private ListView openAddresses(ActivitySetting settings) {
        ListView menu = addressList(settings);
        // Position 2 of the settings menu opens the address book. The lookup is then repeated
        // because, after the click, the same id finds the address book's own list.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        idleFor(100);
        return addressList(settings);
    }

    private static ListView addressList(Activity activity) {
        return activity.findViewById(R.id.list_item);
    }

    private GoogleMap mapOf(Fragment addAddress) {
        // getMapAsync hands the map to a callback; the one-element array lets the lambda store it,
        // and the wait lasts until it arrives.
        final GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment mapFragment = (SupportMapFragment) addAddress.getChildFragmentManager().findFragmentById(R.id.gmapA);
        mapFragment.getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private Dialog waitForDialog() {
        // The check for the save button makes sure the dialog is the address form, so another
        // dialog showing at the same time is not taken for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.b_save) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void fill(Dialog dialog, String line1, String line2, String city, int country) {
        ((EditText) dialog.findViewById(R.id.ed_addressname)).setText(line1);
        ((EditText) dialog.findViewById(R.id.ed_addressname2)).setText(line2);
        ((EditText) dialog.findViewById(R.id.ed_city)).setText(city);
        ((Spinner) dialog.findViewById(R.id.ed_country)).setSelection(country);
        // The idle lets the spinner selection and any listeners run before the caller taps save.
        idleFor(100);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Builds each spinner row through the adapter's getView and joins their visible text, which is
     * how the expected value gets one line per row.
     */
    private static String spinnerTexts(Spinner spinner) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            texts.append(visibleText(spinner.getAdapter().getView(i, null, spinner)));
        return texts.toString();
    }

    private static Address2 address(String line1, String city, String area) {
        Address2 address = new Address2();
        address.addressLine1 = line1;
        address.addressLine2 = "Floor 2";
        address.city = city;
        address.state = city;
        address.country = "Palestine";
        address.areaId = area;
        return address;
    }

    /** The list row under the view that shows this text, or null. */
    private static View rowWith(View view, String text) {
        // Inside a list, the whole row containing the text is returned, not the text view itself.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++)
                if (visibleText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // Otherwise the search goes depth-first through the children and returns the first match,
        // so a list anywhere in the window, such as the menu tabs, is reached from the decor view.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
