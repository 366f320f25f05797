/*
 * Drives the launched menu screen, and the screens it opens, through their views, then checks both
 * what they show and what the cart DAO stored. Each test first calls mainScreen, which launches
 * the app and waits until the first category's rows are drawn. row finds a list row by its visible
 * name, and cartRow reads the stored cart entry for a menu id. Tests that change stored data, such
 * as menu time windows or working hours, write it through ZincDatabaseHelper and then call
 * mainScreen again, so that the new screen reads the changed data.
 */
package valrolio.menuons.com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.R;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.model.OrderItem;
import valrolio.menuons.com.view.cart.CartActivity;
import valrolio.menuons.com.view.categories.Detail_Catagory_Activity;
import valrolio.menuons.com.view.categories.SubCatagories;

/**
 * Browsing the synced menu: category tabs and their items, "+" and "−" with the cart bar, the
 * item detail with its option groups, and the closed and not-available rules.
 */
public class MenuBrowsingTest extends AppTestCase {

    /**
     * The activity from the latest mainScreen call; row and cartRow read from it, so a relaunch
     * replaces it.
     */
    private Activity main;

    @Test
    public void categoriesListTheirItems() {
        mainScreen();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Pizza", tabs.getTabAt(0).getText());
        assertEquals("Burgers", tabs.getTabAt(1).getText());
        assertEquals("Drinks", tabs.getTabAt(2).getText());
        String margherita = visibleText(row("Margherita"));
        assertTrue(margherita, margherita.contains("Tomato, mozzarella, basil") && margherita.contains("30.00₪"));
        assertTrue(visibleText(row("Pepperoni")).contains("38.00₪"));

        // Selecting the Drinks tab swaps the list's page; drawFrames lets it lay out before the
        // test polls for its rows.
        tabs.getTabAt(2).select();
        drawFrames(main);
        waitFor(() -> row("Orange Juice") != null);
        assertTrue(visibleText(row("Cola")).contains("6.00₪"));

        // Going back to the first tab checks that the Pizza rows are built again rather than left
        // showing Drinks.
        tabs.getTabAt(0).select();
        drawFrames(main);
        waitFor(() -> row("Margherita") != null && row("Pepperoni") != null);
    }

    @Test
    public void plusAndMinusChangeTheCartAndItsTotal() {
        mainScreen();
        final TextView total = main.findViewById(R.id.t_totalprice);
        // Pepperoni goes straight into the cart with a toast, while Margherita's "+" opens its
        // detail screen instead.
        row("Pepperoni").findViewById(R.id.add_item).performClick();
        assertEquals(main.getString(R.string.item_added), ShadowToast.getTextOfLatestToast());
        // The bar shows one decimal and the currency, so a 38.00₪ price reads 38.0₪; a second tap
        // doubles it to 76.0₪.
        waitFor(() -> "38.0₪".equals(total.getText().toString()));
        row("Pepperoni").findViewById(R.id.add_item).performClick();
        waitFor(() -> "76.0₪".equals(total.getText().toString()));
        // "12" is Pepperoni's menu id; its stored row keeps quantity 2 and the Pizza category id
        // "1".
        MenuItem2 stored = cartRow("12");
        assertEquals(2, stored.getQuantity());
        assertEquals("Pepperoni", stored.getName());
        assertEquals("1", stored.getCatId());
        assertEquals("2", ((TextView) row("Pepperoni").findViewById(R.id.iteam_amount)).getText().toString());

        // "−" lowers the same row to quantity 1 instead of deleting it, so the total falls back to
        // 38.0₪.
        row("Pepperoni").findViewById(R.id.remove_item).performClick();
        waitFor(() -> "38.0₪".equals(total.getText().toString()));
        assertEquals(1, cartRow("12").getQuantity());

        main.findViewById(R.id.cartLayout).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCategoriesScreenOpensAtItsPageAndItsPlusFillsTheCart() {
        mainScreen();
        // Page 2, counting from zero, is the third tab, Drinks, so Cola is on the page that opens.
        Activity categories = startActivity(new Intent(main, SubCatagories.class).putExtra("pagenumber", 2));
        waitFor(() -> row(categories, "Cola") != null);
        row(categories, "Cola").findViewById(R.id.add_item).performClick();
        waitFor(() -> cartRow("31") != null);
        assertEquals("Cola", cartRow("31").getName());
    }

    @Test
    public void plusOnAnItemWithOptionsOpensItsDetail() {
        mainScreen();
        // Margherita has a Size group, so "+" starts its detail screen with menu id "11" and
        // stores nothing.
        row("Margherita").findViewById(R.id.add_item).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("11", next.getStringExtra("menuid"));
        assertNull(cartRow("11"));

        // The recorded intent is started for real so the detail screen renders the group and its
        // prices.
        Activity detail = startActivity(next);
        String text = visibleText(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("Margherita") && text.contains("Tomato, mozzarella, basil") && text.contains("Size"));
        assertTrue(text, text.contains("Small") && text.contains("Medium") && text.contains("8.00") && text.contains("Large") && text.contains("15.00"));
    }

    @Test
    public void aRequiredGroupLeftEmptyBlocksTheAdd() {
        mainScreen();
        row("Margherita").findViewById(R.id.add_item).performClick();
        Activity detail = startActivity(shadowOf(main).getNextStartedActivity());
        // One tap on the quantity "+", then add with no Size chosen, gives the toast naming the
        // required group.
        detail.findViewById(R.id.add_item_option).performClick();
        detail.findViewById(R.id.add_to_cart).performClick();
        idleFor(500);
        assertEquals(detail.getString(R.string.errror_requird_item_select) + " Size", ShadowToast.getTextOfLatestToast());
        // After the rejected add the counter reads 0, the screen stays open, and the cart is
        // unchanged.
        assertEquals("0", ((TextView) detail.findViewById(R.id.count_option)).getText().toString());
        assertFalse(detail.isFinishing());
        assertNull(cartRow("11"));
    }

    @Test
    public void anOptionCommentAndQuantityGoIntoTheCart() {
        mainScreen();
        ListView list = (ListView) row("Margherita").getParent();
        // Tapping the row itself, not its "+", also opens the detail screen.
        list.performItemClick(row("Margherita"), 0, 0);
        Activity detail = startActivity(shadowOf(main).getNextStartedActivity());

        ExpandableListView options = detail.findViewById(R.id.optionlist);
        // Choosing Large shows a note dialog whose message ends with that option's " 10 min".
        TextView large = (TextView) find(options, "Large");
        large.performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.please_note_by_selected) + " 10 min",
                ((TextView) note.findViewById(android.R.id.message)).getText().toString());
        note.dismiss();
        ((EditText) detail.findViewById(R.id.comments)).setText("Well done");
        // Two taps set the quantity to 2 before the add.
        detail.findViewById(R.id.add_item_option).performClick();
        detail.findViewById(R.id.add_item_option).performClick();
        detail.findViewById(R.id.add_to_cart).performClick();
        // A successful add closes the detail screen.
        assertTrue(detail.isFinishing());

        waitFor(() -> cartRow("11") != null);
        MenuItem2 stored = cartRow("11");
        assertEquals(2, stored.getQuantity());
        // "3" is the stored id of the Large option.
        assertEquals("3", stored.getOptionIds());
        assertEquals("Well done", stored.getComment());
        assertEquals("1", stored.getCatId());
        // (30 + 15 for Large) x 2
        final TextView total = main.findViewById(R.id.t_totalprice);
        waitFor(() -> "90.0₪".equals(total.getText().toString()));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void anItemOutsideItsTimeWindowIsNotAvailable() {
        mainScreen();
        // The window runs from one to two hours after now, so the current time lies outside it
        // even across midnight; at 14:05:00 it would be 15:05:00-16:05:00.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        now.add(Calendar.HOUR_OF_DAY, 1);
        String start = hours.format(now.getTime());
        now.add(Calendar.HOUR_OF_DAY, 1);
        String end = hours.format(now.getTime());
        // Both items join the Pizza category; "All Day Pizza" spans the whole day, so only the
        // first falls outside its window.
        ArrayList<Order> later = new ArrayList<>();
        later.add(menu("13", "Breakfast Pizza", start, end));
        later.add(menu("14", "All Day Pizza", "00:00:00", "23:59:59"));
        ZincDatabaseHelper.getInstance(main).saveMenu(later);

        // Relaunching makes the list read the menu just saved.
        mainScreen();
        View breakfast = row("Breakfast Pizza");
        assertEquals(View.VISIBLE, breakfast.findViewById(R.id.menu_not_avail).getVisibility());
        assertEquals(View.VISIBLE, breakfast.findViewById(R.id.time_icon).getVisibility());
        assertEquals(start + "-" + end, ((TextView) breakfast.findViewById(R.id.item_open_close)).getText().toString());
        assertEquals(View.GONE, row("All Day Pizza").findViewById(R.id.menu_not_avail).getVisibility());
        assertEquals(View.GONE, row("Margherita").findViewById(R.id.menu_not_avail).getVisibility());

        // Its "+" shows the not-available pop-up instead of adding, so no cart row "13" appears.
        breakfast.findViewById(R.id.add_item).performClick();
        assertEquals(main.getString(R.string.not_available_current_time), popupText(main));
        assertNull(cartRow("13"));

        ((ListView) breakfast.getParent()).performItemClick(breakfast, 2, 2);
        Activity detail = startActivity(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_menu_not_avail).getVisibility());
        assertFalse(detail.findViewById(R.id.add_item).isEnabled());
    }

    @Test
    public void aClosedDayShowsTheClosedPopUp() {
        mainScreen();
        ZincDatabaseHelper store = ZincDatabaseHelper.getInstance(main);
        ArrayList<OrderItem> days = store.getWorkingHours();
        // Every stored day gets status "0" before the relaunch reads them.
        for (OrderItem day : days) day.setStatus("0");
        store.saveWorkingHours(days);

        mainScreen();
        // Pepperoni would otherwise be added directly, so the closed pop-up is why nothing is
        // stored.
        row("Pepperoni").findViewById(R.id.add_item).performClick();
        assertEquals(main.getString(R.string.we_closed), popupText(main));
        assertNull(cartRow("12"));
    }

    /** Launches the program and waits for the first category's items. */
    private void mainScreen() {
        main = launch();
        // Pepperoni is a first-tab row, so its appearance means the synced menu is in place and
        // drawn.
        waitFor(() -> row("Pepperoni") != null);
    }

    /**
     * A Pizza item priced 20.00₪ with the given HH:mm:ss window, flagged as a meal-time item, in
     * the form saveMenu takes.
     */
    private static Order menu(String id, String name, String start, String end) {
        Order item = new Order();
        item.setCategoryId("1");
        item.setMenuId(id);
        item.setName(name);
        item.setDescription(name);
        item.setPrice("20.00₪");
        item.setPriceValue("20.00");
        item.setStartTime(start);
        item.setEndTime(end);
        item.setIsMealtime("1");
        item.setMealtimeStatus("1");
        return item;
    }

    /** The list row whose name is the given one, or null. */
    private View row(String name) {
        return row(main, name);
    }

    private MenuItem2 cartRow(String menuId) {
        // A null result means the item is not in the cart, which the tests use to show that
        // nothing was stored.
        return ((BaseActivity) main).getCartDao().getById(menuId);
    }
}
