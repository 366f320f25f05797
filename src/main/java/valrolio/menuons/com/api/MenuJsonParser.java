/*
 * Parses the server's JSON responses into model objects. The instance methods are driven by
 * parseStore, which reads one store payload and writes each part to the ZincDatabaseHelper taken
 * in the constructor: location info, working hours, payments and delivery areas, then categories,
 * menus and option groups, and finally delivery charges on a background thread. The category, menu
 * and option lists are instance fields that grow as entries are parsed, and each is passed whole
 * to the store. The static methods handle standalone responses such as result status, accounts,
 * promotions, countries and orders, and return what they build; parseOrders also hands cart items
 * to SessionStore. Parse errors are printed and whatever was built so far is returned.
 */
package valrolio.menuons.com.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import valrolio.menuons.com.database.DeliveryChargeDao;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.model.Address2;
import valrolio.menuons.com.model.Address3;
import valrolio.menuons.com.model.ApiKeys;
import valrolio.menuons.com.model.Category;
import valrolio.menuons.com.model.Contact;
import valrolio.menuons.com.model.ContactDetails;
import valrolio.menuons.com.model.DeliveryCharge;
import valrolio.menuons.com.model.Link;
import valrolio.menuons.com.model.Location;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.model.OrderItem;
import valrolio.menuons.com.model.OrderResponse;
import valrolio.menuons.com.model.ResultStatus;
import valrolio.menuons.com.model.Store;
import valrolio.menuons.com.model.Tag;
import valrolio.menuons.com.model.Voucher;
import valrolio.menuons.com.view.utils.SessionStore;

public class MenuJsonParser {

    /**
     * Only loadItemsByCategory fills this, and it replaces the map with a new one on each call.
     */
    HashMap<String, ArrayList<Address3>> itemsByCategory;
    /**
     * Database helper singleton obtained in the constructor; every instance-level save and
     * clearMenuData call goes through it.
     */
    ZincDatabaseHelper store;
    /**
     * parseSection creates this on its first call, so it stays null, and getSections returns null,
     * until a menu entry has been parsed.
     */
    ArrayList<Order> sections;
    /**
     * Grows with each parsed category and is never cleared here, so a second parseStore on the
     * same instance adds to the categories already held.
     */
    ArrayList<Address3> categories;
    /**
     * Shared accumulator for option groups across all parseOptions calls; parseOptionGroups saves
     * it whole once every key has been read.
     */
    ArrayList<valrolio.menuons.com.model.Menu2> options = new ArrayList<>();

    public MenuJsonParser(Context context) {
        this.store = ZincDatabaseHelper.getInstance(context);
        categories = new ArrayList<Address3>();
    }

    /**
     * Builds one option group per array entry, tags it with key (the menu id it belongs to) and
     * fills its values through parseOptionValues. Groups are appended to the shared options field
     * and that same list is returned, so the result also holds groups from every earlier call on
     * this instance.
     */
    private ArrayList<valrolio.menuons.com.model.Menu2> parseOptions(JSONArray arr, String key) {

        // One try wraps the whole loop, so a JSONException on one entry, such as a missing
        // display_type, stops the remaining entries of this array, while groups added before it
        // stay in options.
        try {


            for (int h = 0; h < arr.length(); h++) {

                valrolio.menuons.com.model.Menu2 options_menu = new valrolio.menuons.com.model.Menu2();


                JSONObject parent = arr.getJSONObject(h);

                options_menu.menuId = key;
                options_menu.menuOptionId = parent.getString("menu_option_id");
                options_menu.optionId = parent.getString(ApiKeys.OPTION_ID);
                options_menu.name = parent.getString("option_name");
                options_menu.type = parent.getString("display_type");
                options_menu.required = parent.getString("required");
                JSONArray optionValues;

                optionValues = parent.getJSONArray(ApiKeys.OPTION_VALUES);
                // Both ids are passed down so each value can be matched to this group after it is
                // stored.
                options_menu.optionValues = parseOptionValues(optionValues, options_menu.menuId, options_menu.menuOptionId);
                options.add(options_menu);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return options;
    }

    /**
     * Each value has its own try, so a malformed value is skipped and the others are kept.
     * menuId and menuOptionId link every value back to its option group.
     */
    private ArrayList<OptionValue> parseOptionValues(JSONArray array, String menuId, String menuOptionId) {
        ArrayList<OptionValue> optionValues = new ArrayList<>();
        for(int i = 0; i<array.length(); i++) {
            JSONObject object = new JSONObject();
            OptionValue option = new OptionValue();
            try {
                object = array.getJSONObject(i);
                option.menuId = menuId;
                option.menuOptionId = menuOptionId;
                option.valueId = object.getString("option_value_id");
                option.name = object.getString("value");
                option.price = object.getString("price");
                option.priceValue = object.getString("price_value");
                option.allowExtraTime = object.getString("allow_extra_time");
                option.allowTime = object.getString("allow_time");
                optionValues.add(option);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return optionValues;
    }

    /**
     * Reads every entry of the addresses object. The entry keys themselves are ignored and each id
     * comes from the entry's own field. One try surrounds the loop, so the first bad entry ends
     * parsing and the addresses read so far are returned.
     */
    private static ArrayList<Address2> parseAccounts(JSONObject obj) {
        ArrayList<Address2> accounts = new ArrayList<>();
        try {
            JSONObject addresses = obj.getJSONObject(ApiKeys.ADDRESSES);

            Iterator x = addresses.keys();

            while (x.hasNext()) {
                Address2 account = new Address2();

                JSONObject jo = addresses.getJSONObject((String) x.next());
                account.id = jo.getString(ApiKeys.ADDRESS_ID);
                account.addressLine1 = jo.getString(ApiKeys.ADDRESS_1);
                account.addressLine2 = jo.getString(ApiKeys.ADDRESS_2);
                account.city = jo.getString(ApiKeys.CITY);
                account.state = jo.getString(ApiKeys.STATE);
                account.postcode = jo.getString(ApiKeys.POSTCODE);
                account.country = jo.getString(ApiKeys.COUNTRY);
                account.countryId = jo.getString(ApiKeys.COUNTRY_ID_ALT);
                account.areaId = jo.getString(ApiKeys.DELIVERY_AREA_ID);


                accounts.add(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * The result field becomes title. On the error key, the error name goes to subtitle; for
     * need_complete, the outstanding field names fill tags and the customer id goes to status. Any
     * other result is handled as success, and the customer fields are copied into a
     * ContactDetails. Exceptions, including a body that is not JSON, are printed and a partly
     * filled response is returned.
     */
    public static OrderResponse parseAccountResponse(String result) {
        OrderResponse item = new OrderResponse();
        try {
            JSONObject obj = new JSONObject(result);
            item.title = obj.getString("result");
            if (obj.has("account_verify")) {
                item.footer = obj.getString("account_verify");
            }
            if (item.title.equals(ResultStatus.errorKey)) {
                if (obj.has("account_verify")) {
                    item.footer = obj.getString("account_verify");
                }
                item.subtitle = obj.getString("error_name");

                if (item.subtitle.equals("need_complete")) {
                    JSONArray customers = obj.getJSONArray("need_complete");
                    // The array is sized to the server's list, so two missing fields give tags of
                    // length 2.
                    item.tags = new String[customers.length()];

                    // the fields the customer still has to fill in
                    for (int i = 0; i < customers.length(); i++) {
                        item.tags[i] = customers.getString(i);
                    }
                    item.status = obj.getString("customer_id");
                }
            } else {
                // Every getString below is required. Because item.contact is assigned last, one
                // missing key throws and leaves contact unset.
                ContactDetails account = new ContactDetails();
                account.customerId = obj.getString(ApiKeys.CUSTOMER_ID);
                account.customerName = obj.getString(ApiKeys.CUSTOMER_NAME);
                account.email = obj.getString(ApiKeys.CUSTOMER_FIRST_NAME);
                account.line1 = obj.getString(ApiKeys.CUSTOMER_LAST_NAME);
                account.line2 = obj.getString(ApiKeys.CUSTOMER_EMAIL);
                account.city = obj.getString(ApiKeys.CUSTOMER_TELEPHONE);
                account.addressId = obj.getString(ApiKeys.CUSTOMER_ADDRESS_ID);
                account.accountVerify = obj.getString(ApiKeys.ACCOUNT_VERIFY);
                item.contact = account;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    // Replaces the stored delivery charges on a background thread.
    private void saveCharges(final List<DeliveryCharge> charges, final DeliveryChargeDao chargeDao) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clear runs before insert on this one thread. parseStore does not wait for it, so
                // readers can see the old or an emptied table until the insert finishes.
                chargeDao.clearDeliveryCharges();
                chargeDao.insertDeliveryCharges(charges);
            }
        }).start();
    }

    /**
     * An empty body counts as success. Otherwise the result field becomes title and, on the error
     * key, the message becomes subtitle. A body that fails to parse is printed, and title keeps
     * whatever OrderResponse starts with.
     */
    public static OrderResponse parseResultStatus(String result) {
        OrderResponse item = new OrderResponse();
        // An empty string never reaches the JSON parser, so "" yields successKey directly.
        if(result.length() < 1) {
            item.title = ResultStatus.successKey;
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                item.title = obj.getString(ApiKeys.RESULT);
                if (item.title.equals(ResultStatus.errorKey)) {
                    item.subtitle = obj.getString(ApiKeys.MSG);
                } else if (item.title.equals(null)) {
                    item.title = ResultStatus.successKey;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return item;
    }

    /**
     * Each top-level key whose value is an array is treated as a menu id, and the array as that
     * menu's option groups; other values are only printed. Throwable is caught per key, so one bad
     * key does not stop the others. After all keys, the whole accumulated options list is saved in
     * one call.
     */
    private void parseOptionGroups(JSONObject json) {
        Iterator x = json.keys();
        String key;
        while (x.hasNext()) {
            key = (String) x.next();
            try {
                if (json.get(key) instanceof JSONArray) {

                    JSONArray arr = json.getJSONArray(key);
                    parseOptions(arr, key);

                } else {
                    System.out.println(key + " : " + (json.optString(key)));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        this.store.saveMenuOptions(options);
    }

    /**
     * Handles result and error like parseResultStatus, but an empty body has no special case: it
     * fails JSON parsing and is printed. On success, four contact fields are read into a
     * ContactDetails, and a missing one leaves contact unset.
     */
    public static OrderResponse parseDeliveryAccount(String result) {

        OrderResponse item = new OrderResponse();
        try {
            JSONObject obj = new JSONObject(result);
            item.title = obj.getString(ApiKeys.RESULT);
            if (item.title.equals(ResultStatus.errorKey)) {
                item.subtitle = obj.getString(ApiKeys.MSG);
            } else {
                ContactDetails account = new ContactDetails();
                account.email = obj.getString(ApiKeys.FIRST_NAME);
                account.line1 = obj.getString(ApiKeys.LAST_NAME);
                account.line2 = obj.getString(ApiKeys.EMAIL);
                account.city = obj.getString(ApiKeys.TELEPHONE);

                item.contact = account;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Each value may be an array of category objects or a single category object; anything else is
     * only printed. The catch is per key, so one bad value does not stop the rest.
     */
    private void parseCategories(JSONObject obj) {
        Iterator x = obj.keys();
        String key;
        while (x.hasNext()) {
            key = (String) x.next();
            try {
                if (obj.get(key) instanceof JSONArray) {

                    JSONArray arr = obj.getJSONArray(key);
                    int size = arr.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jo = arr.getJSONObject(i);
                        parseCategory(jo);
                    }
                } else if (obj.get(key) instanceof JSONObject) {
                    parseCategory(obj.getJSONObject(key));
                } else {
                    System.out.println(key + " : " + (obj.optString(key)));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the success key fills menuItems, from the addresses object, through parseAccounts. A
     * result that is neither the error nor the success key leaves only title set.
     */
    public static OrderResponse parseCustomerList(String result) {
        OrderResponse item = new OrderResponse();
        try {
            JSONObject obj = new JSONObject(result);
            item.title = obj.getString(ApiKeys.RESULT);
            if (item.title.equals(ResultStatus.errorKey)) {
                item.subtitle = obj.getString(ApiKeys.MSG);
            } else if (item.title.equals(ResultStatus.successKey)) {
                item.title = ResultStatus.successKey;
                item.menuItems = parseAccounts(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * A category missing any of the five keys throws before it is added and is skipped. On success
     * the whole categories list, not just this entry, goes to saveCategories, so three categories
     * cause three calls with lists of sizes 1, 2 and 3.
     */
    private void parseCategory(JSONObject jsonObject) {
        Address3 categoty = new Address3();
        try {
            categoty.setCategoryId(jsonObject.getString(ApiKeys.CATEGORY_ID));
            categoty.setName(jsonObject.getString(ApiKeys.NAME));
            categoty.setImageOriginal(jsonObject.getString(ApiKeys.IMAGE_ORIGINAL));
            categoty.setDescription(jsonObject.getString(ApiKeys.DESCRIPTION));
            categoty.setPriority(jsonObject.getString(ApiKeys.PRIORITY));
            categories.add(categoty);
            store.saveCategories(categories);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one Voucher per promotion entry, taking title from the id, type from the photo and
     * url from the name. optString gives an empty string for an absent key, so missing fields
     * never fail an entry. Only a missing promotions object or a non-object entry throws, and that
     * ends the loop with the vouchers read so far.
     */
    public static ArrayList<Voucher> parseLabels(String result) {
        ArrayList<Voucher> labels = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject promos = json.getJSONObject(ApiKeys.PROMOTIONS);
            Iterator x = promos.keys();
            while (x.hasNext()) {
                JSONObject jo = promos.getJSONObject((String) x.next());
                Voucher label = new Voucher();
                label.title = jo.optString(ApiKeys.PROMOTION_ID);
                label.type = jo.optString(ApiKeys.PROMOTION_PHOTO);
                label.url = jo.optString(ApiKeys.PROMOTION_NAME);
                labels.add(label);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return labels;
    }

    /**
     * Uses the same array-or-object dispatch as parseCategories and hands each menu object to
     * parseSection.
     */
    private void parseSections(JSONObject obj) {
        Iterator x = obj.keys();
        String key;
        while (x.hasNext()) {
            key = (String) x.next();
            try {
                if (obj.get(key) instanceof JSONArray) {

                    JSONArray arr = obj.getJSONArray(key);
                    int size = arr.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jo = arr.getJSONObject(i);
                        parseSection(jo);
                    }
                } else if (obj.get(key) instanceof JSONObject) {
                    parseSection(obj.getJSONObject(key));
                } else {
                    System.out.println(key + " : " + (obj.optString(key)));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each promotion id to its photo. When ids repeat they collapse into one entry, and the
     * one read later wins. Entries lacking an id all share the empty-string key.
     */
    public static HashMap<String, String> parseLabelMap(String result) {
        HashMap<String, String> features = new HashMap<>();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject promos = json.getJSONObject(ApiKeys.PROMOTIONS);
            Iterator x = promos.keys();
            while (x.hasNext()) {
                JSONObject jo = promos.getJSONObject((String) x.next());
                Voucher feature = new Voucher();
                feature.title = jo.optString(ApiKeys.PROMOTION_ID);
                feature.type = jo.optString(ApiKeys.PROMOTION_PHOTO);

                features.put(feature.title, feature.type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return features;
    }

    /**
     * All twelve fields are required, so a missing one skips this menu. As in parseCategory, the
     * full sections list is saved after each addition.
     */
    private void parseSection(JSONObject jsonObject) {
        Order sec = new Order();
        if (sections == null) sections = new ArrayList<Order>();
        try {
            sec.setMenuId(jsonObject.getString(ApiKeys.MENU_ID));
            sec.setMenuName(jsonObject.getString(ApiKeys.MENU_NAME));
            sec.setMenuPhotoOriginal(jsonObject.getString(ApiKeys.MENU_PHOTO_ORIGINAL));
            sec.setMenuDescription(jsonObject.getString(ApiKeys.MENU_DESCRIPTION));
            sec.setMenuPriority(jsonObject.getString(ApiKeys.MENU_PRIORITY));
            sec.setMenuPrice(jsonObject.getString(ApiKeys.MENU_PRICE));
            sec.setMenuPriceValue(jsonObject.getString(ApiKeys.MENU_PRICE_VALUE));
            sec.setCategoryIdAlt(jsonObject.getString(ApiKeys.CATEGORY_ID_ALT));
            sec.setStartTime(jsonObject.getString(ApiKeys.START_TIME));
            sec.setEndTime(jsonObject.getString(ApiKeys.END_TIME));
            sec.setMealtime(jsonObject.getString(ApiKeys.IS_MEALTIME));
            sec.setMealtimeStatus(jsonObject.getString(ApiKeys.MEALTIME_STATUS));

            sections.add(sec);
            store.saveMenu(sections);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps menu id to photo URL for featured menus. A photo that is empty or the literal text
     * "null" gets no entry. getString is strict here, so a featured menu missing its photo or id
     * key ends the loop and the map built so far is returned.
     */
    public static HashMap<String, String> parseValueMap(String result) {
        HashMap<String, String> features = new HashMap<>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray arrayFeaturedMenus = json.getJSONArray(ApiKeys.FEATURED_MENU);
            for (int i = 0; i < arrayFeaturedMenus.length(); i++) {
                JSONObject parent = arrayFeaturedMenus.getJSONObject(i);
                String url = parent.getString(ApiKeys.MENU_PHOTO);
                if (url.length() > 0 && !(url.equals("null"))) {
                    Link feature = new Link();
                    feature.title = parent.getString(ApiKeys.MENU_ID_ALT);
                    feature.url = url;
                    features.put(feature.title, feature.url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return features;
    }

    /**
     * The first element is a placeholder with key "-1" and label "Country", so five countries
     * yield six tags and index 0 is never a real country. If the countries array is missing, the
     * throw comes before the placeholder is added and the list is empty.
     */
    public static ArrayList<Tag> parseCountries(String result) {
        ArrayList<Tag> countries = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray arrayFeaturedMenus = json.getJSONArray(ApiKeys.COUNTRIES);
            {
                Tag feature = new Tag();
                feature.key = "-1";
                feature.value = "Country";
                countries.add(feature);
            }
            for (int i = 0; i < arrayFeaturedMenus.length(); i++) {
                JSONObject parent = arrayFeaturedMenus.getJSONObject(i);
                Tag country = new Tag();
                if (ApiKeys.COUNTRY_ID == null) {
                    Log.d("Country", "country id is nulllllllllllll");
                    country.key = "1";
                } else {
                    country.key = parent.getString(ApiKeys.COUNTRY_ID);
                }
                country.value = parent.getString(ApiKeys.NAME_SECONDRY);
                countries.add(country);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countries;
    }

    /**
     * Expects the body to be a JSON array of orders. Each order has an order_info object with
     * summary fields and a menus array of dishes. Each dish is read twice: as a Store.OrderDish
     * for the order and as a MenuItem2 for the cart.
     */
    public static ArrayList<Store> parseOrders(String result) {
        ArrayList<Store> items = new ArrayList<>();
        try {
            JSONArray parent = new JSONArray(result);

            for (int i = 0; i < parent.length(); i++) {
                Store item = new Store();
                ArrayList<Store.OrderDish> menus = new ArrayList<>();
                List<MenuItem2> menuItems = new ArrayList<>();
                JSONObject infoObject = parent.getJSONObject(i).getJSONObject(ApiKeys.ORDER_INFO);


                item.setOrderTotal(infoObject.optString(ApiKeys.ORDER_TOTAL));
                item.setDateAdded(infoObject.optString(ApiKeys.DATE_ADDED));
                item.setTotalItems(infoObject.optString(ApiKeys.TOTAL_ITEMS));
                item.setLocationAddress(infoObject.optString(ApiKeys.LOCATION_ADDRESS));
                item.setDeliveryAddress(infoObject.optString(ApiKeys.DELIVERY_ADDRESS));
                Log.d("ORDER ID", "ORDER ID IS: " + item.getOrderId());
                Log.d("ORDER ID", "ORDER ID IS: " + item.getLocationAddress());
                item.setOrderId(infoObject.optString("order_id"));

                JSONArray children = infoObject.getJSONArray("menus");

                for (int c = 0; c < children.length(); c++) {
                    Store.OrderDish orderDish = new Store.OrderDish();
                    orderDish.setComment(children.getJSONObject(c).optString(ApiKeys.COMMENT));
                    orderDish.name = children.getJSONObject(c).optString(ApiKeys.NAME);
                    orderDish.setId(children.getJSONObject(c).optString(ApiKeys.ID));
                    orderDish.setItemId(children.getJSONObject(c).optString(ApiKeys.ITEM_ID));
                    orderDish.setPrice(children.getJSONObject(c).optString(ApiKeys.PRICE));
                    orderDish.setQuantity(children.getJSONObject(c).optString(ApiKeys.QTY));
                    orderDish.setImage(children.getJSONObject(c).optString(ApiKeys.IMG400X300));
                    orderDish.setSubtotal(children.getJSONObject(c).optString(ApiKeys.SUBTOTAL));
                    orderDish.setExtraTime(children.getJSONObject(c).optString(ApiKeys.EXTRA_TIME));

                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setItemId(children.getJSONObject(c).optString(ApiKeys.ITEM_ID));
                    menuItem2.setName(orderDish.name);
                    menuItem2.setPrice(children.getJSONObject(c).optString(ApiKeys.PRICE));
                    // Everything but digits, dots and commas is stripped before parsing, so
                    // "$12.50" becomes "12.50" and then 12.5. A value that still does not parse,
                    // such as one containing a comma or an empty one, throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    menuItem2.setPriceValue(Double.parseDouble(children.getJSONObject(c).optString(ApiKeys.PRICE).replaceAll("[^0-9.,]+","")));
                    // An absent qty comes back as an empty string from optString, which
                    // Integer.parseInt rejects with NumberFormatException.
                    menuItem2.setQuantity(Integer.parseInt(children.getJSONObject(c).optString(ApiKeys.QTY)));
                    menuItem2.setImage(children.getJSONObject(c).optString(ApiKeys.IMG400X300));

                    menus.add(orderDish);
                    menuItems.add(menuItem2);
                }
                item.setDishes(menus);
                item.setMenuItems(menuItems);
                items.add(item);
                // Called once per order with that order's own list, so the last call carries the
                // final order's items.
                SessionStore.setCartItems(menuItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Returns null if no menu has been parsed through this instance.
     */
    public ArrayList<Order> getSections() {
        return sections;
    }

    /**
     * Only the first name in listCategories is used as a key, and it is mapped to every category
     * the store returns. An empty list throws IndexOutOfBoundsException.
     */
    public HashMap<String, ArrayList<Address3>> loadItemsByCategory(List<String> listCategories) {
        itemsByCategory = new HashMap<String, ArrayList<Address3>>();

        itemsByCategory.put(listCategories.get(0), store.getCategories());

        return itemsByCategory;
    }

    /**
     * Menu data is cleared before any parsing, so a missing required key raises a JSONException
     * that skips every later step and leaves the store partly rebuilt. Location data is saved
     * first, then categories, menus and options, and delivery charges are written last on their
     * own thread.
     */
    public void parseStore(JSONObject json, DeliveryChargeDao chargeDao) {
        store.clearMenuData();
        try {

            JSONObject menuListObject = json.getJSONObject(ApiKeys.MENU_LIST);
            JSONObject categoriesObject = menuListObject.getJSONObject(ApiKeys.CATEGORIES);
            JSONObject menus = menuListObject.getJSONObject(ApiKeys.MENUS);
            JSONObject optionObject = menuListObject.getJSONObject(ApiKeys.MENU_OPTIONS);
            JSONObject localInfoObject = json.getJSONObject("local_info");


            Category restaurant = new Category();
            restaurant.setLocationName(json.getString("location_name"));
            restaurant.setLocalDescription(localInfoObject.getString("local_description"));
            restaurant.setMapAddress(localInfoObject.getString("map_address"));
            restaurant.setLocationTelephone(localInfoObject.getString("location_telephone"));
            // getBoolean also accepts the strings "true" and "false". The value is stored as the
            // text "true" or "false".
            restaurant.setHasDelivery(String.valueOf(localInfoObject.getBoolean("has_delivery")));
            restaurant.setHasCollection(String.valueOf(localInfoObject.getBoolean("has_collection")));
            restaurant.setLocationLat(localInfoObject.getString("location_lat"));
            restaurant.setLocationLng(localInfoObject.getString("location_lng"));

            store.saveLocalInfo(restaurant);

            JSONArray deliveryAreas = json.getJSONObject("local_info").getJSONArray("delivery_areas");
            JSONArray workingHours = json.getJSONObject("local_info").getJSONObject("working_hours").getJSONArray("opening");
            ArrayList<OrderItem> days = new ArrayList<>();

            // Each opening entry becomes one OrderItem, reusing its generic fields: day goes into
            // name, type into description, the open and close values into imageUrl and price, and
            // the times into quantity and total.
            for(int i=0;i<workingHours.length();i++){
                JSONObject day = workingHours.getJSONObject(i);
                OrderItem dayToSave = new OrderItem();
                dayToSave.setId(day.getString("location_id"));
                dayToSave.setName(day.getString("day"));
                dayToSave.setDescription(day.getString("type"));
                dayToSave.setImageUrl(day.getString("open"));
                dayToSave.setPrice(day.getString("close"));
                dayToSave.setQuantity(day.getString("opening_time"));
                dayToSave.setTotal(day.getString("closing_time"));
                dayToSave.setStatus(day.getString("status"));
                dayToSave.setDate(day.getString("description"));
                days.add(dayToSave);
            }

            store.saveWorkingHours(days);

            JSONObject workingType = json.getJSONObject("local_info").getJSONObject("working_type");
            store.saveWorkingType(workingType.getString("opening"));

            JSONArray jsonPayments = json.getJSONObject("local_info").getJSONArray("payments");
            ArrayList<Location> payments = new ArrayList<>();
            for(int j=0;j<jsonPayments.length();j++){
                JSONObject jsonPay = jsonPayments.getJSONObject(j);
                Location paymentToSave = new Location();
                paymentToSave.setName(jsonPay.getString("name"));
                paymentToSave.setCode(jsonPay.getString("code"));
                paymentToSave.setPriority(jsonPay.getString("priority"));
                paymentToSave.setStatus(jsonPay.getString("status"));
                paymentToSave.setMinimumOrderTotal(jsonPay.getString("minimum_order_total"));
                payments.add(paymentToSave);
            }
            store.savePayments(payments);

            List<DeliveryCharge> deliveryChargesToInsert = new ArrayList<>();
            ArrayList<Contact> areas = new ArrayList<>();
            for (int d = 0; d < deliveryAreas.length(); d++) {
                JSONObject area = deliveryAreas.getJSONObject(d);
                Contact deliveryArea = new Contact();
                int area_id = area.getInt("area_id");
                deliveryArea.setShape(area.getString("shape"));
                deliveryArea.setColor(area.getString("color"));
                deliveryArea.setName(area.getString("name"));
                deliveryArea.setCircle(area.getString("circle"));
                deliveryArea.setLatitude(area.getString("latitude"));
                deliveryArea.setLongitude(area.getString("longitude"));
                areas.add(deliveryArea);
                // Each charge condition is read as a string and parsed by Gson. The area's area_id
                // is set as its location id, which ties the charge to its delivery area.
                JSONArray chargesArr = area.getJSONArray("charge_conditions");
                for(int c=0; c<chargesArr.length();c++){
                    String cStr = chargesArr.getString(c);
                    // A malformed condition string makes Gson throw JsonSyntaxException, which is
                    // not a JSONException and so escapes parseStore's catch.
                    DeliveryCharge dacharge = new Gson().fromJson(cStr, DeliveryCharge.class);
                    dacharge.setLocationId(area_id);
                    deliveryChargesToInsert.add(dacharge);
                }
                // This runs inside the loop with the growing areas list, so three areas cause
                // three calls with lists of sizes 1, 2 and 3.
                store.saveLocations(areas);
            }
            // Categories, menus and option groups are parsed only after all location data has been
            // saved. The per-key catches in these methods keep a bad entry from reaching the outer
            // catch.
            parseCategories(categoriesObject);
            parseSections(menus);
            parseOptionGroups(optionObject);

            // The charges from every area are gathered first and handed over in one batch after
            // the menu data, so they are saved even if some categories or menus were skipped.
            saveCharges(deliveryChargesToInsert, chargeDao);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
