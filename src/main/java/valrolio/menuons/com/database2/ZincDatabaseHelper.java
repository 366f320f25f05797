/*
 * Keeps a local SQLite copy of menu data, the cart, the signed-in user and shop settings in the
 * database "zinc.db", and maps its rows to and from the app's model objects. Save methods turn
 * each model into ContentValues and insert it; get methods run a query and copy columns, by
 * position, into new model objects. Every method goes through the one database handle that the
 * constructor opens, and getInstance hands out one shared helper. The cart methods depend on one
 * another: addToCart and removeFromCart call isInCart and then getCartQuantity before they change
 * a row. getMenuOptions calls getOptionValues for each option it reads.
 */
package valrolio.menuons.com.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import valrolio.menuons.com.model.ApiKeys;
import valrolio.menuons.com.model.Address3;
import valrolio.menuons.com.model.Category;
import valrolio.menuons.com.model.ContactDetails;
import valrolio.menuons.com.model.Contact;
import valrolio.menuons.com.model.Location;
import valrolio.menuons.com.model.Menu2;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.OptionValue;
import valrolio.menuons.com.model.Order;
import valrolio.menuons.com.model.OrderItem;
import valrolio.menuons.com.model.Pricing;

public class ZincDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = null;
    // Database Version
    private static final int DATABASE_VERSION = 6;
    // Database Name
    private static final String DATABASE_NAME = "zinc.db";
    /**
     * The one shared helper, built on the first getInstance call and reused after that.
     */
    private static ZincDatabaseHelper instance;
    /**
     * Opened in the constructor and used by nearly every method, both for reads and for writes.
     * The handle that getReadableDatabase returns can normally be written to as well.
     */
    SQLiteDatabase database;
    private Context context;

    /**
     * Calling getReadableDatabase here opens the file at once. The platform runs onCreate on first
     * use, or onUpgrade when the stored version is below DATABASE_VERSION, before the constructor
     * returns.
     */
    public ZincDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        Log.d(TAG, "Created");
        this.database = getReadableDatabase();
    }

    /**
     * Builds the helper lazily on the first call and returns that same object from then on. Any
     * context passed on a later call is ignored, because only the first one ever reaches the
     * constructor.
     */
    public static ZincDatabaseHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new ZincDatabaseHelper(ctx);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table is spelled "catagory" here and in every query, drop and delete that uses it,
        // so a rename has to be made in all of those places together.
        String CREATE_CATEGORY_TABLE = "CREATE TABLE catagory (Id INTEGER PRIMARY KEY,CategoryId Text UNIQUE,Name TEXT,Image TEXT,Description TEXT,Priority Text,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";


        // Columns come in the order Id 0, CategoryId 1, MenuId 2, Name 3, Image 4, Description 5,
        // Price 6, menu_price_value 7, menu_priority 8, start_time 9, end_time 10, is_mealtime 11,
        // mealtime_status 12 and timestamp 13. getMenuById, getMenuByCategory and getMenus read
        // columns by these positions.
        String CREATE_MENU_TABLE = "CREATE TABLE menu (Id INTEGER PRIMARY KEY,CategoryId TEXT,MenuId TEXT UNIQUE,Name TEXT,Image Text,Description TEXT,Price TEXT, menu_price_value TEXT, menu_priority TEXT, start_time TEXT, end_time TEXT, is_mealtime TEXT, mealtime_status TEXT,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";


        String CREATE_USER_TABLE = "CREATE TABLE user (Id INTEGER PRIMARY KEY,Fullname TEXT,Firstname TEXT,Lastname TEXT,Email Text,Number TEXT,Address TEXT,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";

        // The cart holds eight columns, numbered 0 to 7, and menuid has no UNIQUE constraint.
        // addToCart keeps one row per menu id only because it updates the row whenever isInCart
        // finds one.
        String CREATE_CART_TABLE = "CREATE TABLE cart (Id INTEGER PRIMARY KEY,menuid TEXT, rid TEXT,quantity TEXT,menuoptions Text,deliverycharges Text,itemprice Text,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";


        String CREATE_ADDRESS_TABLE = "CREATE TABLE address (Id INTEGER PRIMARY KEY,address TEXT,address2 TEXT,city TEXT,state TEXT,zipcode Text,country Text,countryid Text,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";


        // This table has no column with the INTEGER PRIMARY KEY form, and its only unique column
        // is id.
        String CREATE_COUNTRY_TABLE = "CREATE TABLE country (name TEXT,id TEXT UNIQUE)";


        String CREATE_MENUOPTION_TABLE = "CREATE TABLE menuoptions (Id INTEGER PRIMARY KEY,Menuid TEXT ,Menuoptionid TEXT,Name TEXT,Type TEXT,required TEXT,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP,option_id TEXT)";

        // Column 7 is timestamp, so AllowExtraTime is column 8 and AllowTime is column 9. The
        // readers skip index 7 for this reason.
        String CREATE_MENUOPTIONVALUES_TABLE = "CREATE TABLE menuoptionsvalues (Id INTEGER PRIMARY KEY,Menuoptionid TEXT,MenuId TEXT,Menuoptionvalueid TEXT ,Name TEXT,Price TEXT,Pricevalue Text,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP,AllowExtraTime Text,AllowTime Text)";

        String CREATE_WORKINGHOURS_TABLE = "CREATE TABLE workinghour (id INTEGER PRIMARY KEY,LocationId TEXT,Day TEXT, Open TEXT, Close TEXT, Type TEXT, OpeningTime TEXT, ClosingTime TEXT,Status TEXT,Description TEXT)";

        String CREATE_WORKINGTYPE_TABLE = "CREATE TABLE workingtype (type TEXT)";

        String CREATE_PAYMENTS_TABLE = "CREATE TABLE payments (Id INTEGER PRIMARY KEY, name TEXT, code TEXT, priority TEXT,status TEXT,minimum_order_total TEXT)";

        String CREATE_LOCATION_TABLE = "CREATE TABLE location (Id INTEGER PRIMARY KEY, shape TEXT, color TEXT, circle TEXT, name TEXT, lat TEXT, lon TEXT)";

        String CREATE_LOCALINFO_TABLE = "CREATE TABLE localinfo (name TEXT, desciption TEXT, mapinfo TEXT, telephone TEXT, delivery TEXT, pickup TEXT, lat TEXT, lng TEXT)";


        // All thirteen tables are created together. Each statement is a plain CREATE TABLE, so
        // this relies on the platform calling onCreate only when the database file is new, or
        // after onUpgrade has dropped every table.
        db.execSQL(CREATE_CATEGORY_TABLE);
        db.execSQL(CREATE_MENU_TABLE);
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_CART_TABLE);
        db.execSQL(CREATE_ADDRESS_TABLE);
        db.execSQL(CREATE_COUNTRY_TABLE);
        db.execSQL(CREATE_MENUOPTION_TABLE);
        db.execSQL(CREATE_MENUOPTIONVALUES_TABLE);
        db.execSQL(CREATE_WORKINGHOURS_TABLE);
        db.execSQL(CREATE_WORKINGTYPE_TABLE);
        db.execSQL(CREATE_PAYMENTS_TABLE);
        db.execSQL(CREATE_LOCATION_TABLE);
        db.execSQL(CREATE_LOCALINFO_TABLE);

        Log.d(TAG, "zinc.Db Created");


    }

    /**
     * Any version change, whether old to new or the other way, drops all thirteen tables and
     * builds them again. Every cached row is lost, including the cart and the user, and the data
     * must be downloaded and saved once more.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS catagory ");
        db.execSQL("DROP TABLE IF EXISTS menu ");
        db.execSQL("DROP TABLE IF EXISTS user ");
        db.execSQL("DROP TABLE IF EXISTS cart ");
        db.execSQL("DROP TABLE IF EXISTS address ");
        db.execSQL("DROP TABLE IF EXISTS country ");
        db.execSQL("DROP TABLE IF EXISTS menuoptions ");
        db.execSQL("DROP TABLE IF EXISTS menuoptionsvalues ");
        db.execSQL("DROP TABLE IF EXISTS workinghour ");
        db.execSQL("DROP TABLE IF EXISTS workingtype ");
        db.execSQL("DROP TABLE IF EXISTS payments ");
        db.execSQL("DROP TABLE IF EXISTS location ");
        db.execSQL("DROP TABLE IF EXISTS localinfo ");
        onCreate(db);
    }

    /**
     * Writes one row per option value. None of the columns written has a UNIQUE constraint and Id
     * is never set, so CONFLICT_REPLACE never finds a row to replace. Each call adds new rows, and
     * only clearMenuData empties the table.
     */
    public void saveMenuOptionValues(ArrayList<OptionValue> option_values) {

        for (int i = 0; i < option_values.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("Menuoptionid", option_values.get(i).menuOptionId);

            values.put("Menuoptionvalueid", option_values.get(i).valueId);

            values.put("Name", option_values.get(i).name);

            values.put("Price", option_values.get(i).price);

            values.put("Pricevalue", option_values.get(i).priceValue);

            values.put("AllowTime", option_values.get(i).allowTime);

            values.put("AllowExtraTime", option_values.get(i).allowExtraTime);

            values.put("MenuId", option_values.get(i).menuId);

            database.insertWithOnConflict("menuoptionsvalues", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }


    /**
     * CategoryId is UNIQUE, so saving a category whose CategoryId is already stored replaces that
     * row: the old row is deleted and a new one is inserted with a new Id.
     */
    public void saveCategories(ArrayList<Address3> categories) {

        for (int i = 0; i < categories.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("CategoryId", categories.get(i).getCategoryId());

            values.put("Name", categories.get(i).getName());

            values.put("Image", categories.get(i).getImage());

            values.put("Description", categories.get(i).getDescription());

            values.put("Priority", categories.get(i).getPriority());

            database.insertWithOnConflict("catagory", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Reads columns 0 to 5 by position. The timestamp in column 6 is left out, and an empty table
     * gives an empty list.
     */
    public ArrayList<Address3> getCategories() {

        ArrayList<Address3> categories = new ArrayList<Address3>();
        String selectQuery = "SELECT * FROM catagory";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Address3 category = new Address3();
                        category.setId(cursor.getString(0));
                        category.setCategoryId(cursor.getString(1));
                        category.setName(cursor.getString(2));
                        category.setImage(cursor.getString(3));
                        category.setDescription(cursor.getString(4));
                        category.setPriority(cursor.getString(5));
                        categories.add(category);
                    } while (cursor.moveToNext());
                }
            }
        cursor.close();
        return categories;
    }

    /**
     * Takes away one unit of the item. A row with quantity 1 is deleted and any larger quantity is
     * lowered by one, so a stored "3" becomes "2". If the menu id is not in the cart, nothing is
     * changed.
     */
    public void removeFromCart(MenuItem2 model) {
        ContentValues values = new ContentValues();
        values.put("menuid", model.getMenuId());
        values.put("rid", model.getRid());
        values.put("quantity", model.getQuantity());
        values.put("menuoptions", model.getMenuOptions());
        values.put("deliverycharges", model.getDeliveryCharges());
        if (isInCart(model.getMenuId())) {

            // Integer.parseInt throws NumberFormatException if the stored quantity is not
            // whole-number text.
            int quantity = Integer.parseInt(getCartQuantity(model.getMenuId()));

            // With one unit left, the whole row is deleted instead of being set to 0. For this
            // reason a quantity of 0 is never written here.
            if (quantity == 1)

                database.delete("cart", "menuid=?", new String[]{String.valueOf(model.getMenuId())});

            else {

                int updated_quantity = quantity - 1;
                ContentValues values2 = new ContentValues();
                values2.put("quantity", "" + updated_quantity);

                String whereClase = "menuid=? ";
                String[] whereArgs = new String[]{model.getMenuId()};

                database.update("cart", values2, whereClase, whereArgs);

            }


        }
    }

    /**
     * workingtype has no key, so CONFLICT_REPLACE never fires and each call appends one more row.
     */
    public void saveWorkingType(String type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        database.insertWithOnConflict("workingtype", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the type of the first row the query gives back. With no rows, it returns the default
     * of a single space.
     */
    public String getWorkingType() {
        String selectQuery = "SELECT type FROM workingtype";
        Cursor cursor = database.rawQuery(selectQuery, null);
        String Type = " ";
        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    Type = cursor.getString(0);
                }
            }
        cursor.close();
        return Type;
    }

    /**
     * For each option, its values are saved first and then the option row itself. Like the values
     * table, menuoptions has no unique column among those written, so each call adds rows.
     */
    public void saveMenuOptions(ArrayList<Menu2> menu_options) {

        for (int i = 0; i < menu_options.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("Menuid", menu_options.get(i).menuId);

            values.put("Menuoptionid", menu_options.get(i).menuOptionId);

            values.put("Name", menu_options.get(i).name);

            values.put("Type", menu_options.get(i).type);

            values.put("required", menu_options.get(i).required);

            // The column name comes from ApiKeys.OPTION_ID. It has to name the option_id column,
            // which is column 7 in the table and is what getMenuOptions reads.
            values.put(ApiKeys.OPTION_ID, menu_options.get(i).optionId);

            saveMenuOptionValues(menu_options.get(i).optionValues);


            database.insertWithOnConflict("menuoptions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * The list position is used as the key, so the first payment gets id 0, the next gets id 1,
     * and so on. Saving again overwrites rows at the same positions. If a new list is shorter than
     * an old one, the rows past its end stay in the table, so a 2-item save after a 3-item save
     * leaves the old row with id 2.
     */
    public void savePayments(ArrayList<Location> payments) {

        for (int i = 0; i < payments.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("id", i);

            values.put("name", payments.get(i).getName());

            values.put("code", payments.get(i).getCode());

            values.put("priority", payments.get(i).getPriority());

            values.put("status", payments.get(i).getStatus());

            values.put("minimum_order_total", payments.get(i).getMinimumOrderTotal());

            database.insertWithOnConflict("payments", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Rows come back in id order, which is the order they were saved. Column 0 (the id) is not
     * copied into the objects.
     */
    public ArrayList<Location> getPayments() {

        ArrayList<Location> workinghours = new ArrayList<Location>();
        String selectQuery = "SELECT * FROM payments order by id ASC ";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Location workinghour = new Location();
                        workinghour.setName(cursor.getString(1));
                        workinghour.setCode(cursor.getString(2));
                        workinghour.setPriority(cursor.getString(3));
                        workinghour.setStatus(cursor.getString(4));
                        workinghour.setMinimumOrderTotal(cursor.getString(5));

                        workinghours.add(workinghour);
                    } while (cursor.moveToNext());
                }
            }
        cursor.close();
        return workinghours;
    }

    /**
     * Reads the options of one menu. For each option it runs a second query, getOptionValues,
     * keyed on the option id in column 2, while the first cursor is still open. Column 6, the
     * timestamp, is skipped.
     */
    public ArrayList<Menu2> getMenuOptions(String menu_id) {

        ArrayList<Menu2> menu_options = new ArrayList<Menu2>();
        String where = "SELECT * FROM menuoptions where Menuid = ?";
        Cursor cursor = database.rawQuery(where, new String[]{String.valueOf(menu_id)});

        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Menu2 menu_option = new Menu2();
                        menu_option.id = cursor.getString(0);
                        menu_option.menuId = cursor.getString(1);
                        menu_option.menuOptionId = cursor.getString(2);
                        menu_option.name = cursor.getString(3);
                        menu_option.type = cursor.getString(4);
                        menu_option.required = cursor.getString(5);
                        menu_option.optionId = cursor.getString(7);
                        // getOptionValues filters on the option id alone. Values stored under the
                        // same option id for a different menu id are attached here as well.
                        menu_option.optionValues = getOptionValues(cursor.getString(2));

                        menu_options.add(menu_option);
                    } while (cursor.moveToNext());
                }
            }
        cursor.close();
        return menu_options;
    }

    /**
     * The list index is used as id, as in savePayments, so rows from an earlier, longer list stay
     * after their positions.
     */
    public void saveLocations(ArrayList<Contact> locations) {

        for (int i = 0; i < locations.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("id", i);

            values.put("shape", locations.get(i).getShape());

            values.put("color", locations.get(i).getColor());

            values.put("circle", locations.get(i).getCircle());

            values.put("name", locations.get(i).getName());

            values.put("lat", locations.get(i).getLat());

            values.put("lon", locations.get(i).getLon());

            database.insertWithOnConflict("location", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * The id column is left out when rows are mapped, and rows come back in the order they were
     * saved.
     */
    public ArrayList<Contact> getLocations() {

        ArrayList<Contact> locations = new ArrayList<Contact>();
        String selectQuery = "SELECT * FROM location order by id ASC ";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Contact location = new Contact();
                        location.setShape(cursor.getString(1));
                        location.setColor(cursor.getString(2));
                        location.setCircle(cursor.getString(3));
                        location.setName(cursor.getString(4));
                        location.setLat(cursor.getString(5));
                        location.setLon(cursor.getString(6));

                        locations.add(location);
                    } while (cursor.moveToNext());
                }
            }
        cursor.close();
        return locations;
    }

    /**
     * A menu id that is not in the cart yet is inserted with the model's quantity and other
     * fields. A menu id that is already there only has its quantity raised by one, whatever
     * quantity the model carries: a stored "2" becomes 3. The other fields of the existing row
     * stay as they were.
     */
    public void addToCart(MenuItem2 model) {

        ContentValues values = new ContentValues();
        values.put("menuid", model.getMenuId());
        values.put("rid", model.getRid());
        values.put("quantity", model.getQuantity());
        values.put("menuoptions", model.getMenuOptions());
        // The delivery charge that is stored is whatever Pricing.chargeFor returns for the model's
        // value, not the raw value.
        values.put("deliverycharges", Pricing.chargeFor(model.getDeliveryCharges()));
        values.put("itemprice", model.getItemPrice());

        // isInCart and getCartQuantity both query by menuid. The update that follows can find a
        // row only because the insert branch is taken when no row exists.
        if (isInCart(model.getMenuId())) {

            int quantity = Integer.parseInt(getCartQuantity(model.getMenuId()));

            quantity += 1;

            ContentValues values2 = new ContentValues();
            values2.put("quantity", quantity);

            String whereClase = "menuid=?";
            String[] whereArgs = new String[]{model.getMenuId()};

            database.update("cart", values2, whereClase, whereArgs);

        } else
            database.insert("cart", null, values);
    }

    /**
     * Returns the quantity of the first row with this menuid, as text. With no matching row, the
     * default "0" is left.
     */
    public String getCartQuantity(String menu_id) {

        // The default "0" is returned both when there is no row and when the query throws, because
        // the catch only prints the stack trace.
        String quantity = "0";

        try {

            String selectQuery = "Select * from cart where menuid = ?";

            Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(menu_id)});
            if (cursor != null) {
                if (cursor.moveToFirst())
                    quantity = cursor.getString(cursor.getColumnIndex("quantity"));
                cursor.close();
            }


        } catch (Exception e) {

            e.printStackTrace();
        }

        return quantity;
    }

    /**
     * Looks up one menu row by MenuId. If there is no match, it returns an empty Order with no
     * fields set, not null.
     */
    public Order getMenuById(String menu_id) {

        Order menuItem = new Order();
        String where = "SELECT * FROM menu WHERE MenuId = ?";
        Cursor cursor = database.rawQuery(where, new String[]{String.valueOf(menu_id)});

        if (cursor != null)
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    menuItem.setId(cursor.getString(0));
                    menuItem.setCategoryId(cursor.getString(1));
                    menuItem.setMenuId(cursor.getString(2));
                    menuItem.setName(cursor.getString(3));
                    menuItem.setImage(cursor.getString(4));
                    menuItem.setDescription(cursor.getString(5));
                    menuItem.setPrice(cursor.getString(6));

                    menuItem.setPriceValue(cursor.getString(7));

                    menuItem.setPriority(cursor.getString(8));

                    menuItem.setStartTime(cursor.getString(9));
                    menuItem.setEndTime(cursor.getString(10));

                    menuItem.setIsMealtime(cursor.getString(11));
                    menuItem.setMealtimeStatus(cursor.getString(12));

                }
            }
        cursor.close();
        return menuItem;
    }

    /**
     * Uses the list index as id, as the other position-keyed saves do.
     */
    public void saveWorkingHours(ArrayList<OrderItem> workinghours) {

        for (int i = 0; i < workinghours.size(); i++) {

            ContentValues values = new ContentValues();

            values.put("id", i);

            values.put("LocationId", workinghours.get(i).getLocationId());

            values.put("Day", workinghours.get(i).getDay());

            values.put("Open", workinghours.get(i).getOpen());


            values.put("Close", workinghours.get(i).getClose());

            values.put("Type", workinghours.get(i).getType());

            values.put("OpeningTime", workinghours.get(i).getOpeningTime());

            values.put("ClosingTime", workinghours.get(i).getClosingTime());

            values.put("Status", workinghours.get(i).getStatus());

            values.put("Description", workinghours.get(i).getDescription());

            // The nullColumnHack argument only comes into play when the ContentValues are empty,
            // and here they always hold id and the other columns.
            database.insertWithOnConflict("workinghour", " ", values, SQLiteDatabase.CONFLICT_REPLACE);
        }

    }

    /**
     * Rows come back in id order. Columns 1 to 9 (LocationId, Day, Open, Close, Type, OpeningTime,
     * ClosingTime, Status, Description) go in that order into setId, setName, setImageUrl,
     * setPrice, setDescription, setQuantity, setTotal, setStatus and setDate. Column 0 is not
     * copied.
     */
    public ArrayList<OrderItem> getWorkingHours() {

        ArrayList<OrderItem> workinghours = new ArrayList<OrderItem>();
        String selectQuery = "SELECT * FROM workinghour order by id ASC ";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        OrderItem workinghour = new OrderItem();
                        workinghour.setId(cursor.getString(1));
                        workinghour.setName(cursor.getString(2));
                        workinghour.setImageUrl(cursor.getString(3));
                        workinghour.setPrice(cursor.getString(4));
                        workinghour.setDescription(cursor.getString(5));
                        workinghour.setQuantity(cursor.getString(6));
                        workinghour.setTotal(cursor.getString(7));
                        workinghour.setStatus(cursor.getString(8));
                        workinghour.setDate(cursor.getString(9));
                        workinghours.add(workinghour);
                    } while (cursor.moveToNext());
                }
            }
        cursor.close();
        return workinghours;
    }

    /**
     * Returns true when at least one cart row has this menuid. The cursor is closed in both
     * branches before the result is returned.
     */
    public boolean isInCart(String menu_id) {

        boolean inCart;

        String selectQuery = "Select * from cart where menuid = ?";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(menu_id)});
        if (cursor.getCount() <= 0) {
            inCart = false;
            cursor.close();
        } else {
            cursor.close();
            inCart = true;
        }

        return inCart;
    }

    /**
     * Both the value id and the menu id must match. If nothing matches, it returns an empty
     * OptionValue, and when there are several matches only the first is used.
     */
    public OptionValue getMenuOptionValue(String menu_option_value_id, String menu_id) {

        OptionValue option_value = new OptionValue();
        String where = "Select * from menuoptionsvalues where Menuoptionvalueid = ? AND MenuId = ?";

        Cursor cursor = database.rawQuery(where, new String[]{String.valueOf(menu_option_value_id), String.valueOf(menu_id)});
        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {

                    option_value.id = cursor.getString(0);
                    option_value.menuOptionId = cursor.getString(1);
                    option_value.menuId = cursor.getString(2);
                    option_value.valueId = cursor.getString(3);
                    option_value.name = cursor.getString(4);
                    option_value.price = cursor.getString(5);
                    option_value.priceValue = cursor.getString(6);
                    option_value.allowExtraTime = cursor.getString(8);
                    option_value.allowTime = cursor.getString(9);
                }
            }

        cursor.close();

        return option_value;
    }

    /**
     * Shares its column mapping with queryOptionValues. An option id with no stored values gives
     * an empty list.
     */
    public ArrayList<OptionValue> getOptionValues(String menu_option_id) {

        String sql = "Select * from menuoptionsvalues where Menuoptionid = ?";

        return queryOptionValues(sql, new String[]{String.valueOf(menu_option_id)});

    }

    /**
     * Runs any query over menuoptionsvalues and maps each row by position, skipping index 7, the
     * timestamp. The SQL therefore has to select all columns in table order for these indices to
     * hold.
     */
    private ArrayList<OptionValue> queryOptionValues(String sql, String[] args) {
        ArrayList<OptionValue> option_values = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        OptionValue option_value = new OptionValue();
                        option_value.id = cursor.getString(0);
                        option_value.menuOptionId = cursor.getString(1);
                        option_value.menuId = cursor.getString(2);
                        option_value.valueId = cursor.getString(3);
                        option_value.name = cursor.getString(4);
                        option_value.price = cursor.getString(5);
                        option_value.priceValue = cursor.getString(6);
                        option_value.allowExtraTime = cursor.getString(8);
                        option_value.allowTime = cursor.getString(9);
                        option_values.add(option_value);
                    } while (cursor.moveToNext());
                }
            }
        cursor.close();
        return option_values;
    }

    /**
     * Reads the same column positions as getMenuById, but returns every row in the category. An
     * unknown category gives an empty list.
     */
    public ArrayList<Order> getMenuByCategory(String category_id) {

        ArrayList<Order> menu = new ArrayList<Order>();
        String where = "SELECT * FROM menu WHERE CategoryId=? ";
        Cursor cursor = database.rawQuery(where, new String[]{String.valueOf(category_id)});

        if (cursor != null)
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        Order menuItem = new Order();
                        menuItem.setId(cursor.getString(0));
                        menuItem.setCategoryId(cursor.getString(1));
                        menuItem.setMenuId(cursor.getString(2));
                        menuItem.setName(cursor.getString(3));
                        menuItem.setImage(cursor.getString(4));
                        menuItem.setDescription(cursor.getString(5));
                        menuItem.setPrice(cursor.getString(6));

                        menuItem.setPriceValue(cursor.getString(7));

                        menuItem.setPriority(cursor.getString(8));

                        menuItem.setStartTime(cursor.getString(9));
                        menuItem.setEndTime(cursor.getString(10));

                        menuItem.setIsMealtime(cursor.getString(11));
                        menuItem.setMealtimeStatus(cursor.getString(12));

                        menu.add(menuItem);
                    } while (cursor.moveToNext());
                }
            }
        cursor.close();
        return menu;
    }

    /**
     * Reads every menu row with the same column positions as getMenuById, in whatever order the
     * query returns them.
     */
    public ArrayList<Order> getMenus() {

        ArrayList<Order> menus = new ArrayList<Order>();
        String selectQuery = "SELECT * FROM menu";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Order menu = new Order();
                        menu.setId(cursor.getString(0));
                        menu.setCategoryId(cursor.getString(1));
                        menu.setMenuId(cursor.getString(2));
                        menu.setName(cursor.getString(3));
                        menu.setImage(cursor.getString(4));
                        menu.setDescription(cursor.getString(5));
                        menu.setPrice(cursor.getString(6));

                        menu.setPriceValue(cursor.getString(7));

                        menu.setPriority(cursor.getString(8));

                        menu.setStartTime(cursor.getString(9));
                        menu.setEndTime(cursor.getString(10));

                        menu.setIsMealtime(cursor.getString(11));
                        menu.setMealtimeStatus(cursor.getString(12));

                        menus.add(menu);
                    } while (cursor.moveToNext());
                }
            }
        cursor.close();
        return menus;
    }

    public ArrayList<MenuItem2> getCartItems() {

        ArrayList<MenuItem2> cart_items = new ArrayList<MenuItem2>();
        // cart columns come first (0-7), followed by the joined menu columns
        String selectQuery = "SELECT * FROM cart a INNER JOIN menu b ON a.menuid=b.Menuid ";
        // Because this is an inner join, a cart row whose menuid has no matching menu row is left
        // out. For example, after clearMenuData the cart reads as empty until the menu is saved
        // again.
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        MenuItem2 cart_item = new MenuItem2();
                        // rid, quantity and deliverycharges are stored as TEXT and read here with
                        // getInt, which depends on SQLite converting the text to a number.
                        cart_item.setCartId(cursor.getInt(0));
                        cart_item.setMenuId(cursor.getString(1));
                        cart_item.setRid(cursor.getInt(2));
                        cart_item.setQuantity(cursor.getInt(3));
                        cart_item.setMenuOptions(cursor.getString(4));
                        cart_item.setDeliveryCharges(cursor.getInt(5));
                        // Double.parseDouble throws if itemprice is not numeric text. For a null
                        // value it throws NullPointerException, so every cart row needs a price.
                        cart_item.setItemPrice(Double.parseDouble(cursor.getString(6)));
                        cart_item.setItemPriceText(cursor.getString(6));


                        // Columns 11 to 13 are the Name, Image and Description of the joined menu
                        // row, which sits at offset 8 after the eight cart columns.
                        cart_item.setName(cursor.getString(11));
                        cart_item.setImage(cursor.getString(12));
                        cart_item.setDescription(cursor.getString(13));


                        cart_items.add(cart_item);
                    } while (cursor.moveToNext());
                }
            }
        cursor.close();
        return cart_items;
    }

    /**
     * MenuId is UNIQUE, so saving a menu already stored by MenuId replaces its row. Saving it
     * twice does not add a duplicate.
     */
    public void saveMenu(ArrayList<Order> menu) {

        for (int i = 0; i < menu.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("CategoryId", menu.get(i).getCategoryId());
            values.put("MenuId", menu.get(i).getMenuId());
            values.put("Name", menu.get(i).getName());
            values.put("Image", menu.get(i).getImage());
            values.put("Description", menu.get(i).getDescription());
            values.put("Price", menu.get(i).getPrice());
            values.put("menu_price_value", menu.get(i).getPriceValue());
            values.put("menu_priority", menu.get(i).getPriority());
            values.put("start_time", menu.get(i).getStartTime());
            values.put("end_time", menu.get(i).getEndTime());
            values.put("is_mealtime", menu.get(i).getIsMealtime());
            values.put("mealtime_status", menu.get(i).getMealtimeStatus());

            database.insertWithOnConflict("menu", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Empties only the menu-side tables: options, option values, menus and categories. The cart,
     * user, payments, locations, working hours, working type and local info are left as they are.
     */
    public void clearMenuData() {

        database.delete("menuoptions", null, null);
        database.delete("menuoptionsvalues", null, null);
        database.delete("menu", null, null);
        database.delete("catagory", null, null);
    }

    /**
     * Any existing user is deleted first, so the table holds at most one row. A null first or
     * last name goes into Fullname as the text "null".
     */
    public void saveUser(ContactDetails user) {

        ContentValues values = new ContentValues();
        values.put("Fullname", user.email + " " + user.line1);
        values.put("Firstname", user.email);
        values.put("Lastname", user.line1);
        values.put("Email", user.line2);
        values.put("Number", user.city);
        values.put("Address", user.address);
        // Id comes from the model. The earlier delete means this insert never meets an existing
        // row.
        values.put("Id", user.id);

        if (hasUser())
            database.delete("user", null, null);

        database.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Reads through getReadableDatabase() rather than the database field. This returns true when
     * at least one user row exists.
     */
    public boolean hasUser() {
        String sql = "SELECT * FROM user";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        boolean hasUser = cursor.getCount() > 0;
        cursor.close();
        return hasUser;
    }


    /**
     * Maps columns 2 to 6 back into the same fields that saveUser wrote them from, so a saved user
     * reads back unchanged. Fullname in column 1 is never read. With no row, the fields of the new
     * ContactDetails are left unset.
     */
    public ContactDetails getUser() {
        ContactDetails user = new ContactDetails();
        String selectQuery = "SELECT * FROM user ";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Loops over every row, and later rows overwrite earlier ones. Because
                    // saveUser keeps at most one row, this amounts to reading that one row.
                    do {
                        user.id = cursor.getString(0);
                        user.email = cursor.getString(2);
                        user.line1 = cursor.getString(3);
                        user.line2 = cursor.getString(4);
                        user.city = (cursor.getString(5));
                        user.address = cursor.getString(6);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }

        return user;
    }


    /**
     * localinfo has no key, so CONFLICT_REPLACE never fires and each call appends a row.
     * getLocalInfo reads only the first row the query returns.
     */
    public void saveLocalInfo(Category localinfo) {
        ContentValues values = new ContentValues();
        values.put("name", localinfo.getName());
        // The column is spelled "desciption" in the table definition, and the key here has to
        // match it exactly.
        values.put("desciption", localinfo.getDescription());
        values.put("mapinfo", localinfo.getMapInfo());
        values.put("telephone", localinfo.getTelephone());
        values.put("delivery", localinfo.getDelivery());
        values.put("pickup", localinfo.getPickup());
        values.put("lat", localinfo.getLat());
        values.put("lng", localinfo.getLng());
        database.insertWithOnConflict("localinfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the first row mapped by position, or an empty Category when the table has no rows.
     */
    public Category getLocalInfo() {

        String selectQuery = "SELECT * FROM localinfo";
        Cursor cursor = database.rawQuery(selectQuery, null);

        Category localinfo = new Category();


        if (cursor != null)
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {

                    localinfo.setName(cursor.getString(0));
                    localinfo.setDescription(cursor.getString(1));
                    localinfo.setMapInfo(cursor.getString(2));
                    localinfo.setTelephone(cursor.getString(3));
                    localinfo.setDelivery(cursor.getString(4));
                    localinfo.setPickup(cursor.getString(5));
                    localinfo.setLat(cursor.getString(6));
                    localinfo.setLng(cursor.getString(7));
                }
            }
        cursor.close();
        return localinfo;
    }


}
