/*
 * Tests OrderRepository's pricing against promotions stored in the application's Room database.
 * The repository helper parses the PROMOTIONS JSON with PromotionDataSourceImpl, puts any extra
 * promotions first, and saves the list before building the repository. The price helper saves cart
 * items and returns them with their discounts. The delivery charge test first launches the app so
 * that the charge rows are synced. calculateTax and loadShipping are read with blockingFirst.
 */
package valrolio.menuons.com.order;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import valrolio.menuons.com.ZincApp;
import valrolio.menuons.com.c.promotion.PromotionDataSourceImpl;
import valrolio.menuons.com.database.AppDatabase;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OrderInfo;
import valrolio.menuons.com.model.Payment;
import valrolio.menuons.com.model.Promotion;
import valrolio.menuons.com.AppTestCase;

/**
 * The cart's prices: the delivery charge from the synced rows and the three kinds of promotion
 * discount, with promotions saved into Room the way the promotions screen saves them.
 */
public class OrderRepositoryTest extends AppTestCase {

    /** Buy 2 Pepperoni, get 1 more free; buy 2 Margherita, get a Cola free; 10% off from 100, 20% from 150.50. */
    private static final String PROMOTIONS = "{\"promotions\":{"
            + promotion("1", "items", "free", "0", "2", "100000", info("eligible", "12", "2"), info("gift", "12", "1")) + ","
            + promotion("2", "items", "free", "0", "2", "100000", info("eligible", "11", "2"), info("gift", "31", "1")) + ","
            + promotion("3", "total", "percent", "10", "0", "100", info("eligible", "", "0")) + ","
            + promotion("4", "total", "percent", "20", "0", "150.50", info("eligible", "", "0")) + "}}";

    /**
     * Launching the app starts the sync that fills the delivery charge table; the wait lasts until
     * more than one row has arrived. The assertions show a charge of 7 at 29.5 and at exactly 30,
     * and none at 30.5, so the limit includes 30.
     */
    @Test
    public void theDeliveryChargeAppliesUpToTheSyncedThreshold() {
        final ZincApp app = (ZincApp) launch().getApplication();
        waitFor(() -> app.getDatabase().getDeliveryChargeDao().getDeliveryCharges().size() > 1);
        OrderRepository repository = repository();
        assertEquals(7.0, repository.calculateTax(29.5).blockingFirst(), 0);
        assertEquals(7.0, repository.calculateTax(30).blockingFirst(), 0);
        assertEquals(0.0, repository.calculateTax(30.5).blockingFirst(), 0);
    }

    @Test
    public void anItemPromotionGivesTheExtraUnitFree() {
        OrderRepository repository = repository();
        // Promotion 1 needs 2 Pepperoni and gives 1 more. With 3 units at 38, the third unit is
        // free and the discount is 38. With only 2 units there is nothing to give, so the discount
        // is 0.
        assertEquals(38.0, price(repository, item("12", 38, 3)).get(0).getDiscount(), 0);
        assertEquals(0.0, price(repository, item("12", 38, 2)).get(0).getDiscount(), 0);
    }

    @Test
    public void aCategoryPromotionSavedFirstLeavesTheItemPromotionsTheirOwn() {
        // A promotion built directly and passed in, so it is saved ahead of the parsed ones. Its
        // rows refer to menu item 9 and not 12.
        Promotion pasta = new Promotion("8", "Pasta", "", "", "1", "1", "2020-01-01", "2030-12-31", "", "2", "free", "0", "items", "0",
                "100000", new ArrayList<>(Arrays.asList(new OrderInfo("8", "eligible", null, "9", "1", null, null, "items", 2),
                new OrderInfo("8", "gift", null, "9", "1", null, null, "items", 1))));
        // Saving the extra promotion first must not change promotion 1's discount on item 12.
        assertEquals(38.0, price(repository(pasta), item("12", 38, 3)).get(0).getDiscount(), 0);
    }

    @Test
    public void anInfoWithoutItsQuantityEndsTheParseWithoutACrash() {
        // Promotion 5's info has no items_qty field.
        String json = "{\"promotions\":{" + promotion("1", "items", "free", "0", "2", "100000", info("eligible", "12", "2")) + ","
                + promotion("5", "items", "free", "0", "2", "100000", "{\"type\":\"eligible\",\"menu_id\":\"12\"}") + "}}";
        // The parse keeps promotion 1 and returns without throwing on promotion 5. No DAO is
        // passed because parsing alone does not use one.
        assertEquals(1, new PromotionDataSourceImpl(null).parsePromotions(json).size());
    }

    @Test
    public void aGiftPromotionMakesOneGiftItemFree() {
        OrderRepository repository = repository();
        // Promotion 2: buying 2 of item 11 makes one unit of item 31 free. The discount falls on
        // the gift at its 6 price, and item 11 itself gets none.
        List<MenuItem2> items = price(repository, item("11", 30, 2), item("31", 6, 2));
        assertEquals(0.0, items.get(0).getDiscount(), 0);
        assertEquals(6.0, items.get(1).getDiscount(), 0);
        // With only one of item 11 the promotion is not met, so the gift item gets no discount.
        assertEquals(0.0, price(repository, item("11", 30, 1), item("31", 6, 2)).get(1).getDiscount(), 0);
    }

    @Test
    public void aTotalPromotionTakesItsShareFromItsMinimumTotal() {
        OrderRepository repository = repository();
        // 128 is at least 100 but below 150.50, so only the 10% promotion applies: 12.8 off,
        // leaving 115.2.
        Payment payment = repository.loadShipping(128).blockingFirst();
        assertEquals(12.8, payment.getDiscount(), 0);
        assertEquals(115.2, payment.getAmount(), 0);
        payment = repository.loadShipping(99.5).blockingFirst();
        assertEquals(0.0, payment.getDiscount(), 0);
        assertEquals(99.5, payment.getAmount(), 0);
        // 150.75 reaches the 150.50 minimum, so 20% applies: 150.75 × 0.2 = 30.15.
        assertEquals(30.15, repository.loadShipping(150.75).blockingFirst().getDiscount(), 0);
    }

    /**
     * Each call saves the promotions again into the shared database and returns a repository built
     * on that database's DAOs.
     */
    private static OrderRepository repository(Promotion... first) {
        ZincApp app = (ZincApp) RuntimeEnvironment.getApplication();
        AppDatabase database = app.getDatabase();
        PromotionDataSourceImpl source = new PromotionDataSourceImpl(database.getMenuDao());
        ArrayList<Promotion> promotions = new ArrayList<>(Arrays.asList(first));
        promotions.addAll(source.parsePromotions(PROMOTIONS));
        source.savePromotions(promotions);
        return new OrderRepository(database.getCartDao(), database.getMenuDao(), ZincDatabaseHelper.getInstance(app),
                database.getDeliveryChargeDao());
    }

    /**
     * saveItems emits the priced items; toList gathers them, and the tests index the result in the
     * order the items were passed.
     */
    private static List<MenuItem2> price(OrderRepository repository, MenuItem2... items) {
        return repository.saveItems(Arrays.asList(items)).toList().blockingGet();
    }

    /**
     * Every item is put in category "1"; only the id, unit price and quantity vary.
     */
    private static MenuItem2 item(String id, double price, int quantity) {
        MenuItem2 item = new MenuItem2();
        item.setMenuId(id);
        item.setMenuCatId("1");
        item.setPriceValue(price);
        item.setQuantity(quantity);
        return item;
    }

    /**
     * Builds one promotion entry keyed by its id. The status, priority, date range and
     * prevent_multiple are fixed, and minTotal becomes promotion_total_cost, the total the percent
     * promotions test against.
     */
    private static String promotion(String id, String type, String discountType, String value, String quantity,
                                     String minTotal, String... infos) {
        return "\"" + id + "\":{\"promotion_id\":\"" + id + "\",\"promotion_name\":\"P" + id + "\",\"promotion_description\":\"\","
                + "\"promotion_photo\":\"\",\"promotion_status\":\"1\",\"promotion_priority\":\"1\",\"start_date\":\"2020-01-01\","
                + "\"end_date\":\"2030-12-31\",\"items_qty\":\"" + quantity + "\",\"discount_type\":\"" + discountType + "\","
                + "\"discount_value\":\"" + value + "\",\"promotion_type\":\"" + type + "\",\"prevent_multiple\":\"0\","
                + "\"promotion_total_cost\":\"" + minTotal + "\",\"promotion_info\":[" + String.join(",", infos) + "]}";
    }

    /**
     * One promotion_info row: its type (eligible or gift), the menu item it refers to, and the
     * quantity.
     */
    private static String info(String type, String menuId, String quantity) {
        return "{\"type\":\"" + type + "\",\"menu_id\":\"" + menuId + "\",\"items_qty\":\"" + quantity + "\"}";
    }
}
