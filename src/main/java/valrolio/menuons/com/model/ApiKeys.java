/*
 * Collects JSON key strings as public constants, grouped by the response they belong to, with no
 * logic or state. Several constants hold the same string under different names, so two groups can
 * each use their own name while matching one key. Changing one constant of such a pair changes
 * only that constant, not its twin, and the two would then read different keys.
 */
package valrolio.menuons.com.model;

/**
 * JSON key names read by MenuJsonParser. OPTION_ID is also a column of zinc.db's menuoptions
 * table.
 */
public class ApiKeys {
    public static final String RESULT = "result";
    public static final String MSG = "msg";

    // login response
    public static final String CUSTOMER_ID = "customer_id";
    public static final String CUSTOMER_NAME = "customer_name";
    /**
     * CUSTOMER_FIRST_NAME, CUSTOMER_LAST_NAME, CUSTOMER_EMAIL and CUSTOMER_TELEPHONE hold the same
     * strings as FIRST_NAME, LAST_NAME, EMAIL and TELEPHONE below.
     */
    public static final String CUSTOMER_FIRST_NAME = "first_name";
    public static final String CUSTOMER_LAST_NAME = "last_name";
    public static final String CUSTOMER_EMAIL = "email";
    public static final String CUSTOMER_TELEPHONE = "telephone";
    public static final String CUSTOMER_ADDRESS_ID = "address_id";
    public static final String ACCOUNT_VERIFY = "account_verify";

    // account details response
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String EMAIL = "email";
    public static final String TELEPHONE = "telephone";

    // address book
    public static final String ADDRESSES = "addresses";
    public static final String ADDRESS_ID = "address_id";
    public static final String ADDRESS_1 = "address_1";
    public static final String ADDRESS_2 = "address_2";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String POSTCODE = "postcode";
    public static final String COUNTRY = "country";
    /**
     * COUNTRY_ID_ALT is country_id, the same string as COUNTRY_ID in the countries group.
     */
    public static final String COUNTRY_ID_ALT = "country_id";
    public static final String DELIVERY_AREA_ID = "area_id";

    // countries
    public static final String COUNTRIES = "countries";
    public static final String COUNTRY_ID = "country_id";
    /**
     * NAME_SECONDRY is name, the same string as NAME in the categories group.
     */
    public static final String NAME_SECONDRY = "name";

    // menu sync
    public static final String MENU_LIST = "menu_list";
    public static final String CATEGORIES = "categories";
    public static final String MENUS = "menus";
    public static final String MENU_OPTIONS = "menu_options";
    public static final String OPTION_ID = "option_id";
    public static final String OPTION_VALUES = "option_values";

    // categories
    public static final String CATEGORY_ID = "category_id";
    public static final String NAME = "name";
    /**
     * IMAGE_ORIGINAL is the key image, the same string as IMG400X300 in the recent orders group.
     */
    public static final String IMAGE_ORIGINAL = "image";
    public static final String DESCRIPTION = "description";
    public static final String PRIORITY = "priority";

    // menus
    public static final String MENU_ID = "menu_id";
    public static final String MENU_NAME = "menu_name";
    /**
     * MENU_PHOTO_ORIGINAL and MENU_PHOTO in the featured group are both menu_photo.
     */
    public static final String MENU_PHOTO_ORIGINAL = "menu_photo";
    public static final String MENU_DESCRIPTION = "menu_description";
    public static final String MENU_PRIORITY = "menu_priority";
    public static final String MENU_PRICE = "menu_price";
    public static final String MENU_PRICE_VALUE = "menu_price_value";
    /**
     * CATEGORY_ID_ALT repeats category_id, the same string as CATEGORY_ID.
     */
    public static final String CATEGORY_ID_ALT = "category_id";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String IS_MEALTIME = "is_mealtime";
    public static final String MEALTIME_STATUS = "mealtime_status";

    // featured menus
    public static final String FEATURED_MENU = "featured_menus";
    public static final String MENU_PHOTO = "menu_photo";
    /**
     * MENU_ID_ALT, ITEM_ID and MENU_ID are all menu_id.
     */
    public static final String MENU_ID_ALT = "menu_id";

    // promotions
    public static final String PROMOTIONS = "promotions";
    public static final String PROMOTION_ID = "promotion_id";
    public static final String PROMOTION_NAME = "promotion_name";
    public static final String PROMOTION_PHOTO = "promotion_photo";

    // recent orders
    public static final String ORDER_INFO = "order_info";
    public static final String ORDER_TOTAL = "order_total";
    public static final String DATE_ADDED = "date_added";
    public static final String TOTAL_ITEMS = "total_items";
    public static final String LOCATION_ADDRESS = "location_address";
    public static final String DELIVERY_ADDRESS = "delivery_address";
    public static final String COMMENT = "comment";
    public static final String ID = "id";
    /**
     * ITEM_ID keys an order line by menu_id, the same key that MENU_ID uses for a menu.
     */
    public static final String ITEM_ID = "menu_id";
    public static final String PRICE = "price";
    public static final String QTY = "quantity";
    /**
     * IMG400X300 is the plain key image, equal to IMAGE_ORIGINAL.
     */
    public static final String IMG400X300 = "image";
    public static final String SUBTOTAL = "subtotal";
    public static final String EXTRA_TIME = "extra_time";
}
