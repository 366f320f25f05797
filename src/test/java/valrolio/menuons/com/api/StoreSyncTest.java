/*
 * Checks that a menu sync stores what the test server serves by comparing each saved table with
 * the same JSON file, read straight from the test resources. The first test runs the whole sync
 * through ApiClient with a listener, and the second calls MenuJsonParser alone. Both wait until
 * delivery charges appear in Room before reading them, because those are written after the rest.
 */
package valrolio.menuons.com.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import valrolio.menuons.com.AppTestCase;
import valrolio.menuons.com.ZincApp;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.listeners.LoadingListener;
import valrolio.menuons.com.model.Address3;
import valrolio.menuons.com.model.Contact;
import valrolio.menuons.com.model.DeliveryCharge;
import valrolio.menuons.com.model.Menu2;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.model.OrderItem;

/** The menu sync: ApiClient fetches the store, MenuJsonParser parses it, ZincDatabaseHelper and Room keep it. */
public class StoreSyncTest extends AppTestCase {

    @Test
    public void syncKeepsTheServersStoreValues() throws Exception {
        ZincApp app = (ZincApp) RuntimeEnvironment.getApplication();
        // saved[1] marks that either callback ran and saved[0] that the sync succeeded. An array
        // is used because the anonymous listener can change captured values only through an
        // effectively final reference.
        final boolean[] saved = new boolean[2];
        ApiClient client = new ApiClient(app);
        client.setMenuStore(app.getDatabase().getDeliveryChargeDao());
        client.loadCategories(ApiUrls.locationUrl, null, null, new LoadingListener() {
            @Override
            public void onLoadSucceeded() {
                saved[0] = saved[1] = true;
            }

            @Override
            public void onLoadFailed() {
                saved[1] = true;
            }
        });
        // Waiting on saved[1] also ends on failure, so a failed sync shows up as the assertion
        // below rather than as a ten-second timeout.
        waitFor(() -> saved[1]);
        assertTrue("the sync reports a saved store", saved[0]);
        // The parser hands the delivery charges to a thread of its own, which may end after the sync reports.
        waitFor(() -> !app.getDatabase().getDeliveryChargeDao().getDeliveryCharges().isEmpty());

        // Expected values come from the same data file the server serves, so the checks follow any
        // change to that file.
        JSONObject location = storeLocation();
        JSONObject info = location.getJSONObject("local_info");
        JSONObject menuList = location.getJSONObject("menu_list");
        ZincDatabaseHelper db = ZincDatabaseHelper.getInstance(app);

        JSONArray categories = menuList.getJSONObject("categories").getJSONArray("0");
        ArrayList<Address3> savedCategories = db.getCategories();
        assertEquals(categories.length(), savedCategories.size());
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            // Saved categories are compared by index, so the database must return them in the
            // file's order.
            Address3 row = savedCategories.get(i);
            assertEquals(category.getString("name"), row.getName());
            List<Order> menus = db.getMenuByCategory(row.getCategoryId());
            JSONArray expected = menuList.getJSONObject("menus").getJSONArray("0");
            int count = 0;
            // Walks every menu in the file and keeps those of this category, while count indexes
            // the saved list. For example, with menus A and C in category 1 and B in category 2,
            // category 1 expects A and then C.
            for (int m = 0; m < expected.length(); m++) {
                JSONObject menu = expected.getJSONObject(m);
                if (!menu.getString("category_id").equals(category.getString("category_id"))) continue;
                Order item = menus.get(count++);
                assertEquals(menu.getString("menu_id"), item.getMenuId());
                assertEquals(menu.getString("menu_name"), item.getName());
                assertEquals(menu.getString("menu_description"), item.getDescription());
                assertEquals(menu.getString("menu_price"), item.getPrice());
                assertEquals(menu.getString("menu_price_value"), item.getPriceValue());
                assertEquals(menu.getString("start_time"), item.getStartTime());
            }
            // count must equal the saved size after the walk, so a category with extra saved rows
            // fails too.
            assertEquals(count, menus.size());
        }

        // Options are keyed by menu id. The first group of menu "11" is checked, and the test
        // expects that group to be required.
        JSONObject size = menuList.getJSONObject("menu_options").getJSONArray("11").getJSONObject(0);
        Menu2 group = db.getMenuOptions("11").get(0);
        assertEquals(size.getString("option_name"), group.name);
        assertEquals(size.getString("display_type"), group.type);
        assertEquals(size.getString("menu_option_id"), group.menuOptionId);
        assertTrue(group.isRequired());
        JSONArray values = size.getJSONArray("option_values");
        assertEquals(values.length(), group.optionValues.size());
        // Index 2 checks a value past the first, so the file must give this group at least three
        // values.
        assertEquals(values.getJSONObject(2).getString("value"), group.optionValues.get(2).name);
        assertEquals(values.getJSONObject(2).getString("price"), group.optionValues.get(2).price);
        assertEquals(values.getJSONObject(2).getString("allow_extra_time"), group.optionValues.get(2).allowExtraTime);

        JSONArray days = info.getJSONObject("working_hours").getJSONArray("opening");
        ArrayList<OrderItem> hours = db.getWorkingHours();
        assertEquals(days.length(), hours.size());
        assertEquals(days.getJSONObject(0).getString("day"), hours.get(0).getDay());
        assertEquals(days.getJSONObject(0).getString("closing_time"), hours.get(0).getClosingTime());
        assertEquals(info.getJSONObject("working_type").getString("opening"), db.getWorkingType());
        assertEquals(info.getJSONArray("payments").getJSONObject(0).getString("minimum_order_total"),
                db.getPayments().get(0).getMinimumOrder());
        assertEquals(location.getString("location_name"), db.getLocalInfo().getLocalName());
        assertEquals(info.getString("map_address"), db.getLocalInfo().getAddress());

        JSONArray areas = info.getJSONArray("delivery_areas");
        List<DeliveryCharge> charges = app.getDatabase().getDeliveryChargeDao().getDeliveryCharges();
        // row runs across all areas because the charges table is flat. With two conditions in the
        // first area and one in the second, rows 0 and 1 belong to the first area, row 2 to the
        // second, and the final check expects 3 rows.
        int row = 0;
        for (int a = 0; a < areas.length(); a++) {
            JSONObject area = areas.getJSONObject(a);
            Contact savedArea = db.getLocations().get(a);
            assertEquals(area.getString("name"), savedArea.getName());
            assertEquals(area.getString("shape"), savedArea.getShape());
            JSONArray conditions = area.getJSONArray("charge_conditions");
            for (int i = 0; i < conditions.length(); i++, row++) {
                // Each charge row carries its area's id as an int, which is compared with area_id
                // read as an int.
                assertEquals(area.getInt("area_id"), charges.get(row).getLocationId());
                assertEquals(conditions.getJSONObject(i).getString("delivery_charge"), charges.get(row).getDeliveryCharge());
                assertEquals(conditions.getJSONObject(i).getString("min_total"), charges.get(row).getMinTotal());
            }
        }
        assertEquals(row, charges.size());
    }

    @Test
    public void theParserListsEveryMenuItParsed() throws Exception {
        ZincApp app = (ZincApp) RuntimeEnvironment.getApplication();
        JSONObject location = storeLocation();
        // The parser is driven directly with the store JSON, without ApiClient or the server.
        MenuJsonParser parser = new MenuJsonParser(app);
        parser.parseStore(location, app.getDatabase().getDeliveryChargeDao());
        // Waits for the delivery charges, so their writing is done before the test ends.
        waitFor(() -> !app.getDatabase().getDeliveryChargeDao().getDeliveryCharges().isEmpty());
        JSONArray menus = location.getJSONObject("menu_list").getJSONObject("menus").getJSONArray("0");
        // getSections holds one entry per parsed menu, so its size must equal the file's menu
        // count, and its first entry must be the file's first menu.
        assertEquals(menus.length(), parser.getSections().size());
        assertEquals(menus.getJSONObject(0).getString("menu_id"), parser.getSections().get(0).getMenuId());
    }

    /** The store the stand-in server serves, from its data file. */
    private JSONObject storeLocation() throws Exception {
        // The "\\A" delimiter makes Scanner return the whole stream as one token, and
        // try-with-resources closes the stream.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("orderingserver/store.json")) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("location");
        }
    }
}
