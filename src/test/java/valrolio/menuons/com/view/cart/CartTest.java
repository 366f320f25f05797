package valrolio.menuons.com.view.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.R;
import valrolio.menuons.com.ZincApp;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.c.promotion.PromotionDataSourceImpl;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.order.CartContract;
import valrolio.menuons.com.preferences.AppPreferences;
import valrolio.menuons.com.view.BaseActivity;
import valrolio.menuons.com.view.MainActivityCollapse;
import valrolio.menuons.com.view.registration.SignIn;
import valrolio.menuons.com.view.utils.GlobalState;

/**
 * The cart: rows with quantity, options and price, "+", "−" and delete, the summary of subtotal,
 * delivery charge, promotion discount and total, and the checkout and "Add items" buttons.
 * The screen is tall enough for three rows and the summary.
 */
@Config(qualifiers = "w400dp-h900dp")
public class CartTest extends AppTestCase {

    private BaseActivity main;
    private CartActivity cart;

    @Test
    public void editsChangeTheRowsAndTheTotals() {
        mainScreen();
        storeServerPromotions();
        row(main, "Pepperoni").findViewById(R.id.add_item).performClick();
        CartContract.CartView presenter = presenter();
        MenuItem2 pizza = item("11", "Margherita", "30.00₪");
        pizza.setSelectedOptions("3");
        pizza.setQuantity(2);
        pizza.setPriceInString("");
        presenter.decreaseQuantity(pizza);
        presenter.addItem(item("31", "Cola", "6.00₪"));
        ActivityController<CartActivity> screen = openCart(3);

        // (30 + 15 Large) x 2 + 38 + 6; the two pizzas make the cola free, and 128 gets 10% off.
        footer("128.0", null, "12.8", "115.2");
        String pizzaRow = visibleText(row(cart, "Margherita"));
        assertTrue(pizzaRow, pizzaRow.contains("Large\n15.00\n60.0₪\n-\n2\n+"));
        assertTrue(visibleText(row(cart, "Pepperoni")).contains("38.0₪\n-\n1\n+"));
        assertTrue(visibleText(row(cart, "Cola")).contains("6.0₪\n0.0₪\n-\n1\n+"));

        row(cart, "Margherita").findViewById(R.id.t_remove).performClick();
        waitFor(() -> total().equals("89.0" + GlobalState.label));
        footer("89.0", null, null, "89.0");
        assertTrue(visibleText(row(cart, "Margherita")).contains("-\n1\n+"));

        // Leaving and coming back keeps the screen live. Coming back reloads the totals; the next tap waits for them
        // to show again, as a reply to the reload that came after the tap's own would show the old total.
        screen.pause().stop();
        ((TextView) cart.findViewById(R.id.t_total)).setText("");
        screen.restart().start().resume();
        waitFor(() -> total().equals("89.0" + GlobalState.label));
        row(cart, "Pepperoni").findViewById(R.id.ic_delete).performClick();
        waitFor(() -> total().equals("51.0" + GlobalState.label));
        row(cart, "Margherita").findViewById(R.id.ic_delete).performClick();
        waitFor(() -> total().equals("13.0" + GlobalState.label));
        footer("6.0", "7.0", null, "13.0");
        row(cart, "Cola").findViewById(R.id.t_add).performClick();
        waitFor(() -> total().equals("19.0" + GlobalState.label));
        row(cart, "Cola").findViewById(R.id.t_remove).performClick();
        waitFor(() -> total().equals("13.0" + GlobalState.label));
        row(cart, "Cola").findViewById(R.id.t_remove).performClick();
        waitFor(() -> list().getChildCount() == 0 && text(R.id.t_subtotal).equals("0.0" + GlobalState.label));

        cart.findViewById(R.id.b_checkout).performClick();
        assertEquals(cart.getString(R.string.cart_empty), popupText(cart));
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void checkoutAsksToSignInFirstAndAddItemsGoesBackToTheMenu() {
        mainScreen();
        presenter().addItem(item("11", "Margherita", "30.00₪"));
        waitFor(() -> main.getCartDao().getById("11") != null);
        openCart(1);
        // The charge rows charge up to 30 inclusive; the screen shows 30 itself as free.
        footer("30.0", null, null, "30.0");

        cart.findViewById(R.id.b_checkout).performClick();
        assertEquals(cart.getString(R.string.not_login_error), popupText(cart));
        assertNull(shadowOf(cart).getNextStartedActivity());
        popup(cart).getView().findViewById(R.id.popup_ok).performClick();
        assertEquals(SignIn.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        // Signed in, as SignIn leaves the preferences.
        AppPreferences.getInstance(cart).putBoolean(AppPreferences.LOGIN_KEY, true);
        cart.findViewById(R.id.b_checkout).performClick();
        assertEquals(CheckOutActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        cart.findViewById(R.id.b_additems).performClick();
        assertEquals(MainActivityCollapse.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    /** A screen that hosts the older cart view and is its listener. */
    public static class CartHost extends FragmentActivity implements CartActivityFragment.CartFragmentListener {
    }

    @Test
    public void theOlderCartViewAttachesToItsListenerAndShowsEachTotalInItsRow() {
        mainScreen();
        MenuItem2 cola = item("31", "Cola", "6.00₪");
        cola.setQuantity(2);
        ZincDatabaseHelper.getInstance(main).addToCart(cola);
        CartHost host = Robolectric.buildActivity(CartHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CartActivityFragment()).commitNow();
        String nic = host.getString(R.string.nic);
        assertEquals(nic + " 12|" + nic + " 0|" + nic + " 12", ((TextView) host.findViewById(R.id.t_subtotal)).getText() + "|"
                + ((TextView) host.findViewById(R.id.t_shippingcost)).getText() + "|" + ((TextView) host.findViewById(R.id.t_total)).getText());
    }

    private void mainScreen() {
        main = (BaseActivity) launch();
        // The menu, and the delivery charges, which the sync stores from a thread of its own after it.
        waitFor(() -> row(main, "Pepperoni") != null
                && !((ZincApp) main.getApplication()).getDatabase().getDeliveryChargeDao().getDeliveryCharges().isEmpty());
    }

    private CartContract.CartView presenter() {
        return PresenterFactory.createPresenter(main.getCartDao(), main.getDeliveryChargeDao(), ZincDatabaseHelper.getInstance(main),
                main.getMenuDao(), null);
    }

    /** Loads the server's promotions into Room the way the promotions screen does. */
    private void storeServerPromotions() {
        final PromotionDataSourceImpl source = new PromotionDataSourceImpl(main.getMenuDao());
        final String[] json = new String[1];
        source.fetchJson().subscribe(body -> json[0] = body);
        waitFor(() -> json[0] != null);
        source.savePromotions(source.parsePromotions(json[0]));
    }

    /** A menu item as the item screen hands it to the cart presenter. */
    private static MenuItem2 item(String id, String name, String price) {
        MenuItem2 item = new MenuItem2();
        item.setMenuId(id);
        item.setName(name);
        item.setPrice(price);
        item.setPriceValue(Double.parseDouble(price.replace("₪", "")));
        item.setCurrency("₪");
        return item;
    }

    /** Opens the cart through the menu screen's cart bar once it holds the given rows. */
    private ActivityController<CartActivity> openCart(final int rows) {
        main.findViewById(R.id.cartLayout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<CartActivity> screen = Robolectric.buildActivity(CartActivity.class, intent).setup();
        cart = screen.get();
        waitFor(() -> list().getChildCount() == rows && !total().isEmpty());
        return screen;
    }

    /** Checks the summary; a null shipping or discount means that row is hidden. */
    private void footer(String subtotal, String shipping, String discount, String total) {
        String label = GlobalState.label;
        assertEquals(subtotal + label, text(R.id.t_subtotal));
        assertEquals(shipping == null ? View.GONE : View.VISIBLE, cart.findViewById(R.id.shipping_container).getVisibility());
        if (shipping != null) assertEquals(shipping + label, text(R.id.t_shippingcost));
        assertEquals(discount == null ? View.GONE : View.VISIBLE, cart.findViewById(R.id.discount_container).getVisibility());
        if (discount != null) assertEquals(discount + label, text(R.id.t_discount_price));
        assertEquals(total + label, total());
    }

    private ListView list() {
        return cart.findViewById(R.id.listView);
    }

    private String total() {
        return text(R.id.t_total);
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }
}
