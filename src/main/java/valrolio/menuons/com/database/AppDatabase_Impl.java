/*
 * Implements the Room database over four tables: Cart, PromotionData, PromotionInfo and
 * DeliveryCharges. createOpenHelper wires a RoomOpenHelper delegate into the SQLite open helper,
 * so table creation, schema checks and open-time setup run when the file is opened. On open, the
 * delegate records the connection in mDatabase and starts the invalidation tracker, which the DAOs
 * share through this instance. DAO objects are built lazily, one per database instance, and
 * clearAllTables empties every table inside one transaction.
 */
package valrolio.menuons.com.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO assigned inside the synchronized block is seen fully built by threads
   * that read it on the unsynchronized fast path; the other two DAO fields follow the same rule.
   */
  private volatile CartDao _cartDao;

  private volatile MenuDao _promotionDao;

  private volatile DeliveryChargeDao _deliveryChargeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The hash passed after the delegate must match the one createAllTables
    // stores, or Room treats the stored schema as changed and refuses to open the database.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the four entity tables only; room_master_table is not dropped here.
        _db.execSQL("DROP TABLE IF EXISTS `Cart`");
        _db.execSQL("DROP TABLE IF EXISTS `PromotionData`");
        _db.execSQL("DROP TABLE IF EXISTS `PromotionInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `DeliveryCharges`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Cart's primary key is menuid, not id, so the table holds at most one row per menu id.
        // The columns id, rowid, price, quantity and deliverycharges are NOT NULL, while the text
        // fields may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Cart` (`id` INTEGER NOT NULL, `menuid` TEXT NOT NULL, `rowid` INTEGER NOT NULL, `name` TEXT, `imageurl` TEXT, `description` TEXT, `price` REAL NOT NULL, `menu_Price` TEXT, `options` TEXT, `quantity` INTEGER NOT NULL, `menuoption` TEXT, `deliverycharges` INTEGER NOT NULL, `curreny` TEXT, `subOption` TEXT, `catId` TEXT, `priceInString` TEXT, `comment` TEXT, PRIMARY KEY(`menuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PromotionData` (`promotion_id` TEXT NOT NULL, `promotion_name` TEXT, `promotion_description` TEXT, `promotion_photo` TEXT, `promotion_status` TEXT, `promotion_priority` TEXT, `start_date` TEXT, `end_date` TEXT, `order_restriction` TEXT, `items_qty` TEXT, `discount_type` TEXT, `discount_value` TEXT, `promotion_type` TEXT, `prevent_multiple` TEXT, `promotion_total_cost` TEXT, PRIMARY KEY(`promotion_id`))");
        // PromotionInfo rows link to PromotionData through pId, and ON DELETE CASCADE removes them
        // when their promotion row is deleted. This only takes effect because onOpen turns foreign
        // keys on. pId is nullable, so a row may belong to no promotion.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PromotionInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pId` TEXT, `type` TEXT, `menuId` TEXT, `catagoryId` TEXT, `location` TEXT, `catagoryName` TEXT, `menuName` TEXT, `promotion_type` TEXT, `quantity` INTEGER NOT NULL, FOREIGN KEY(`pId`) REFERENCES `PromotionData`(`promotion_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // delivery_charge and min_total are TEXT columns, so ordering or comparing them in SQL is
        // textual: '10' sorts before '9'. locationId is a required integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeliveryCharges` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `delivery_charge` TEXT, `min_total` TEXT, `locationId` INTEGER NOT NULL)");
        // room_master_table holds one fixed row with the identity hash, and INSERT OR REPLACE
        // keeps it a single row if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c1306ad43c5659afb659702bc68c7e24\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        AppDatabase_Impl.this.mDatabase = _db;
        // SQLite leaves foreign-key enforcement off on each new connection by default; without
        // this line the PromotionInfo cascade and the pId check would not run.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking for the tables named in createInvalidationTracker, so observable
        // queries can be refreshed after writes.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // mCallbacks holds callbacks added through the database builder and is null when none were
        // added; they run in list order after the setup above.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the database file is newly created, after createAllTables has built the
        // tables.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called after a migration to compare the schema Room expects against what the file actually
      // holds, table by table. The first mismatch throws IllegalStateException listing the
      // expected and found definitions, and the exception propagates out of the open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCart = new HashMap<String, TableInfo.Column>(17);
        // Column arguments are name, type, notNull, then primary-key position, where 0 means not
        // part of the key and 1 means the first key column. Here menuid is 1, matching PRIMARY
        // KEY(menuid).
        _columnsCart.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsCart.put("menuid", new TableInfo.Column("menuid", "TEXT", true, 1));
        _columnsCart.put("rowid", new TableInfo.Column("rowid", "INTEGER", true, 0));
        _columnsCart.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCart.put("imageurl", new TableInfo.Column("imageurl", "TEXT", false, 0));
        _columnsCart.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsCart.put("price", new TableInfo.Column("price", "REAL", true, 0));
        _columnsCart.put("menu_Price", new TableInfo.Column("menu_Price", "TEXT", false, 0));
        _columnsCart.put("options", new TableInfo.Column("options", "TEXT", false, 0));
        _columnsCart.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0));
        _columnsCart.put("menuoption", new TableInfo.Column("menuoption", "TEXT", false, 0));
        _columnsCart.put("deliverycharges", new TableInfo.Column("deliverycharges", "INTEGER", true, 0));
        _columnsCart.put("curreny", new TableInfo.Column("curreny", "TEXT", false, 0));
        _columnsCart.put("subOption", new TableInfo.Column("subOption", "TEXT", false, 0));
        _columnsCart.put("catId", new TableInfo.Column("catId", "TEXT", false, 0));
        _columnsCart.put("priceInString", new TableInfo.Column("priceInString", "TEXT", false, 0));
        _columnsCart.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCart = new TableInfo("Cart", _columnsCart, _foreignKeysCart, _indicesCart);
        // TableInfo.read reads the live table definition. If a migration left price nullable, for
        // example, the price column differs in notNull and equals fails.
        final TableInfo _existingCart = TableInfo.read(_db, "Cart");
        if (! _infoCart.equals(_existingCart)) {
          throw new IllegalStateException("Migration didn't properly handle Cart(valrolio.menuons.com.model.Cart).\n"
                  + " Expected:\n" + _infoCart + "\n"
                  + " Found:\n" + _existingCart);
        }
        final HashMap<String, TableInfo.Column> _columnsPromotionData = new HashMap<String, TableInfo.Column>(15);
        _columnsPromotionData.put("promotion_id", new TableInfo.Column("promotion_id", "TEXT", true, 1));
        _columnsPromotionData.put("promotion_name", new TableInfo.Column("promotion_name", "TEXT", false, 0));
        _columnsPromotionData.put("promotion_description", new TableInfo.Column("promotion_description", "TEXT", false, 0));
        _columnsPromotionData.put("promotion_photo", new TableInfo.Column("promotion_photo", "TEXT", false, 0));
        _columnsPromotionData.put("promotion_status", new TableInfo.Column("promotion_status", "TEXT", false, 0));
        _columnsPromotionData.put("promotion_priority", new TableInfo.Column("promotion_priority", "TEXT", false, 0));
        _columnsPromotionData.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0));
        _columnsPromotionData.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0));
        _columnsPromotionData.put("order_restriction", new TableInfo.Column("order_restriction", "TEXT", false, 0));
        _columnsPromotionData.put("items_qty", new TableInfo.Column("items_qty", "TEXT", false, 0));
        _columnsPromotionData.put("discount_type", new TableInfo.Column("discount_type", "TEXT", false, 0));
        _columnsPromotionData.put("discount_value", new TableInfo.Column("discount_value", "TEXT", false, 0));
        _columnsPromotionData.put("promotion_type", new TableInfo.Column("promotion_type", "TEXT", false, 0));
        _columnsPromotionData.put("prevent_multiple", new TableInfo.Column("prevent_multiple", "TEXT", false, 0));
        _columnsPromotionData.put("promotion_total_cost", new TableInfo.Column("promotion_total_cost", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPromotionData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPromotionData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPromotionData = new TableInfo("PromotionData", _columnsPromotionData, _foreignKeysPromotionData, _indicesPromotionData);
        final TableInfo _existingPromotionData = TableInfo.read(_db, "PromotionData");
        if (! _infoPromotionData.equals(_existingPromotionData)) {
          throw new IllegalStateException("Migration didn't properly handle PromotionData(valrolio.menuons.com.model.PromotionData).\n"
                  + " Expected:\n" + _infoPromotionData + "\n"
                  + " Found:\n" + _existingPromotionData);
        }
        final HashMap<String, TableInfo.Column> _columnsPromotionInfo = new HashMap<String, TableInfo.Column>(10);
        // id is key position 1 and notNull, to match its INTEGER PRIMARY KEY AUTOINCREMENT
        // definition.
        _columnsPromotionInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPromotionInfo.put("pId", new TableInfo.Column("pId", "TEXT", false, 0));
        _columnsPromotionInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPromotionInfo.put("menuId", new TableInfo.Column("menuId", "TEXT", false, 0));
        _columnsPromotionInfo.put("catagoryId", new TableInfo.Column("catagoryId", "TEXT", false, 0));
        _columnsPromotionInfo.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsPromotionInfo.put("catagoryName", new TableInfo.Column("catagoryName", "TEXT", false, 0));
        _columnsPromotionInfo.put("menuName", new TableInfo.Column("menuName", "TEXT", false, 0));
        _columnsPromotionInfo.put("promotion_type", new TableInfo.Column("promotion_type", "TEXT", false, 0));
        _columnsPromotionInfo.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPromotionInfo = new HashSet<TableInfo.ForeignKey>(1);
        // Argument order is referenced table, ON DELETE action, ON UPDATE action, local columns
        // and referenced columns. So this expects pId -> promotion_id with CASCADE on delete, as
        // created above.
        _foreignKeysPromotionInfo.add(new TableInfo.ForeignKey("PromotionData", "CASCADE", "NO ACTION",Arrays.asList("pId"),Arrays.asList("promotion_id")));
        final HashSet<TableInfo.Index> _indicesPromotionInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPromotionInfo = new TableInfo("PromotionInfo", _columnsPromotionInfo, _foreignKeysPromotionInfo, _indicesPromotionInfo);
        final TableInfo _existingPromotionInfo = TableInfo.read(_db, "PromotionInfo");
        if (! _infoPromotionInfo.equals(_existingPromotionInfo)) {
          throw new IllegalStateException("Migration didn't properly handle PromotionInfo(valrolio.menuons.com.model.PromotionInfo).\n"
                  + " Expected:\n" + _infoPromotionInfo + "\n"
                  + " Found:\n" + _existingPromotionInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsDeliveryCharges = new HashMap<String, TableInfo.Column>(4);
        _columnsDeliveryCharges.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDeliveryCharges.put("delivery_charge", new TableInfo.Column("delivery_charge", "TEXT", false, 0));
        _columnsDeliveryCharges.put("min_total", new TableInfo.Column("min_total", "TEXT", false, 0));
        _columnsDeliveryCharges.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeliveryCharges = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeliveryCharges = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeliveryCharges = new TableInfo("DeliveryCharges", _columnsDeliveryCharges, _foreignKeysDeliveryCharges, _indicesDeliveryCharges);
        final TableInfo _existingDeliveryCharges = TableInfo.read(_db, "DeliveryCharges");
        if (! _infoDeliveryCharges.equals(_existingDeliveryCharges)) {
          throw new IllegalStateException("Migration didn't properly handle DeliveryCharges(valrolio.menuons.com.model.DeliveryCharges).\n"
                  + " Expected:\n" + _infoDeliveryCharges + "\n"
                  + " Found:\n" + _existingDeliveryCharges);
        }
      }
    }, "c1306ad43c5659afb659702bc68c7e24");
    // The RoomOpenHelper is passed as the SQLite callback, so its create, upgrade and open hooks
    // run whenever the helper opens the file named in the configuration. The factory supplied in
    // the configuration builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists every table that observable queries may depend on; a table left out here would not
    // trigger re-queries after writes to it.
    return new InvalidationTracker(this, "Cart","PromotionData","PromotionInfo","DeliveryCharges");
  }

  @Override
  public CartDao cartDao() {
    // Fast path without locking. The null check is repeated inside the lock, so two threads racing
    // here still end up sharing one CartDaoImpl.
    if (_cartDao != null) {
      return _cartDao;
    } else {
      synchronized(this) {
        if(_cartDao == null) {
          _cartDao = new CartDaoImpl(this);
        }
        return _cartDao;
      }
    }
  }

  /**
   * Returns the MenuDao backed by PromotionDaoImpl, with the same once-only creation as cartDao.
   */
  @Override
  public MenuDao promotionDao() {
    if (_promotionDao != null) {
      return _promotionDao;
    } else {
      synchronized(this) {
        if(_promotionDao == null) {
          _promotionDao = new PromotionDaoImpl(this);
        }
        return _promotionDao;
      }
    }
  }

  /**
   * Same lazy, once-only creation, here for DeliveryChargeDaoImpl.
   */
  @Override
  public DeliveryChargeDao deliveryChargeDao() {
    if (_deliveryChargeDao != null) {
      return _deliveryChargeDao;
    } else {
      synchronized(this) {
        if(_deliveryChargeDao == null) {
          _deliveryChargeDao = new DeliveryChargeDaoImpl(this);
        }
        return _deliveryChargeDao;
      }
    }
  }
  @Override
  public void clearAllTables() {
    // Fails when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or not at all: if any execSQL throws,
      // setTransactionSuccessful is skipped and endTransaction in finally rolls the batch back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Cart`");
      // With foreign keys on, deleting PromotionData already cascades to the PromotionInfo rows
      // that reference it; the next statement removes whatever remains, such as rows with a null
      // pId.
      _db.execSQL("DELETE FROM `PromotionData`");
      _db.execSQL("DELETE FROM `PromotionInfo`");
      _db.execSQL("DELETE FROM `DeliveryCharges`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }
}
