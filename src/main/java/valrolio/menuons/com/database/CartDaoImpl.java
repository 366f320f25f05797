/*
 * Stores MenuItem2 cart entries in the Cart table through Room and reads them back, either once by
 * menu id or as a stream that re-emits the whole table. The constructor builds one insert adapter,
 * one delete adapter, one update adapter and one shared delete-everything statement from the given
 * database, and each DAO method reuses them. Writes bind seventeen MenuItem2 fields in a fixed
 * column order, and both readers map the same columns back through the matching setters. A field
 * added on one side must therefore be added to every bind block and to both readers. Delete and
 * update find rows by menuid, not by the id column.
 */
package valrolio.menuons.com.database;

import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import valrolio.menuons.com.model.MenuItem2;

/**
 * Maps MenuItem2 objects to rows of the Cart table. Every write calls beginTransaction first,
 * setTransactionSuccessful only after the work succeeds, and endTransaction in a finally block.
 */
public class CartDaoImpl implements CartDao {
    /**
     * The database every statement here runs against; it also supplies the beginTransaction,
     * setTransactionSuccessful and endTransaction calls that each write wraps around its work.
     */
    private final android.arch.persistence.room.RoomDatabase __db;
    /**
     * Writes a full row with INSERT OR REPLACE, so a row that clashes on a uniqueness constraint
     * is replaced instead of the insert failing.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfMenuItem2;
    /**
     * Deletes by menuid only; every other field of the item passed in is ignored.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfMenuItem2;
    /**
     * Overwrites all seventeen columns of every row whose menuid equals the item's menuid.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfMenuItem2;
    /**
     * One DELETE statement reused across deleteAll calls; each use must acquire it and then
     * release it, or later calls cannot reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * The adapters only hold their SQL and binding code; nothing touches the table until a DAO
     * method calls them.
     */
    public CartDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMenuItem2 = new android.arch.persistence.room.EntityInsertionAdapter<MenuItem2>(__db) {
            @Override
            public String createQuery() {
                // Placeholder n takes the column at position n of the list, e.g. the 9th fills
                // `options` from getOptionIds and the 13th fills `curreny`, so bind below must
                // keep exactly this order.
                return "INSERT OR REPLACE INTO `Cart`(`id`,`menuid`,`rowid`,`name`,`imageurl`,`description`,`price`,`menu_Price`,`options`,`quantity`,`menuoption`,`deliverycharges`,`curreny`,`subOption`,`catId`,`priceInString`,`comment`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, MenuItem2 value) {
                // The cart id is bound as it stands, so an id of 0 is written as 0;
                // DeliveryChargeDaoImpl instead wraps its id in nullif(?, 0).
                stmt.bindLong(1, value.getCartId());
                // Each String field is bound as NULL when null, and getString in the readers
                // returns null for such a column, so null fields come back as null.
                if (value.getMenuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMenuid());
                }
                stmt.bindLong(3, value.getRowid());
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getImageurl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImageurl());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDescription());
                }
                // Primitive fields (rowid, price, quantity, deliverycharges) cannot be null and
                // are bound directly.
                stmt.bindDouble(7, value.getPrice());
                if (value.getMenuPrice() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMenuPrice());
                }
                if (value.getOptionIds() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getOptionIds());
                }
                stmt.bindLong(10, value.getQuantity());
                if (value.getMenuoption() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getMenuoption());
                }
                stmt.bindLong(12, value.getDeliverycharges());
                if (value.getCurreny() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCurreny());
                }
                if (value.getSubOption() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getSubOption());
                }
                if (value.getCatId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getCatId());
                }
                if (value.getPriceInString() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getPriceInString());
                }
                if (value.getComment() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getComment());
                }
            }
        };
        this.__deletionAdapterOfMenuItem2 = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<MenuItem2>(__db) {
            @Override
            public String createQuery() {
                // Every row sharing the item's menuid is removed, not just one, since the match is
                // on menuid rather than on id.
                return "DELETE FROM `Cart` WHERE `menuid` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, MenuItem2 value) {
                // A null menuid binds NULL, and `menuid = NULL` is never true in SQL, so such an
                // item deletes no rows and delete returns 0.
                if (value.getMenuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMenuid());
                }
            }
        };
        this.__updateAdapterOfMenuItem2 = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<MenuItem2>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE covers clashes caused by the new values: another row that would
                // collide on a uniqueness constraint is deleted instead of the update failing. The
                // id column is rewritten too, so the item's cart id replaces the stored one.
                return "UPDATE OR REPLACE `Cart` SET `id` = ?,`menuid` = ?,`rowid` = ?,`name` = ?,`imageurl` = ?,`description` = ?,`price` = ?,`menu_Price` = ?,`options` = ?,`quantity` = ?,`menuoption` = ?,`deliverycharges` = ?,`curreny` = ?,`subOption` = ?,`catId` = ?,`priceInString` = ?,`comment` = ? WHERE `menuid` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, MenuItem2 value) {
                // Positions 1 to 17 repeat the insert binding one for one; only position 18, the
                // WHERE key, is extra.
                stmt.bindLong(1, value.getCartId());
                if (value.getMenuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMenuid());
                }
                stmt.bindLong(3, value.getRowid());
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getImageurl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImageurl());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDescription());
                }
                stmt.bindDouble(7, value.getPrice());
                if (value.getMenuPrice() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMenuPrice());
                }
                if (value.getOptionIds() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getOptionIds());
                }
                stmt.bindLong(10, value.getQuantity());
                if (value.getMenuoption() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getMenuoption());
                }
                stmt.bindLong(12, value.getDeliverycharges());
                if (value.getCurreny() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCurreny());
                }
                if (value.getSubOption() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getSubOption());
                }
                if (value.getCatId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getCatId());
                }
                if (value.getPriceInString() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getPriceInString());
                }
                if (value.getComment() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getComment());
                }
                // The WHERE key is the item's current menuid, the same value written to column 2,
                // so a changed menuid can never be saved through update: the rows still hold the
                // old value and are not found. A null menuid matches nothing and update returns 0.
                if (value.getMenuid() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getMenuid());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Lowercase cart names the same table as `Cart`, because SQLite table names ignore
                // case; getAll and getById rely on this too.
                final String _query = "DELETE FROM cart";
                return _query;
            }
        };
    }

    @Override
    public long insert(final MenuItem2 item) {
        // setTransactionSuccessful sits after the adapter call and before the return, so it is
        // skipped when the write throws. endTransaction runs on every path.
        __db.beginTransaction();
        try {
            // Returns the row id SQLite reports for the row just written.
            long _result = __insertionAdapterOfMenuItem2.insertAndReturnId(item);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public io.reactivex.Flowable<List<MenuItem2>> getAll() {
        // Reads the whole table; the Flowable from RxRoom runs the callable on subscription and
        // again whenever Room reports a change to the cart table, each run emitting a fresh list.
        final String _sql = "SELECT * FROM cart";
        // Acquired once for the life of the Flowable and shared by every run of the callable,
        // which is why call never releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createFlowable(__db, new String[]{"cart"}, new Callable<List<MenuItem2>>() {
            @Override
            public List<MenuItem2> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name on each run; a missing column makes
                    // getColumnIndexOrThrow throw before any row is read.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMenuid = _cursor.getColumnIndexOrThrow("menuid");
                    final int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfImageurl = _cursor.getColumnIndexOrThrow("imageurl");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
                    final int _cursorIndexOfMenuPrice = _cursor.getColumnIndexOrThrow("menu_Price");
                    final int _cursorIndexOfOptions = _cursor.getColumnIndexOrThrow("options");
                    final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
                    final int _cursorIndexOfMenuoption = _cursor.getColumnIndexOrThrow("menuoption");
                    final int _cursorIndexOfDeliverycharges = _cursor.getColumnIndexOrThrow("deliverycharges");
                    final int _cursorIndexOfCurreny = _cursor.getColumnIndexOrThrow("curreny");
                    final int _cursorIndexOfSubOption = _cursor.getColumnIndexOrThrow("subOption");
                    final int _cursorIndexOfCatId = _cursor.getColumnIndexOrThrow("catId");
                    final int _cursorIndexOfPriceInString = _cursor.getColumnIndexOrThrow("priceInString");
                    final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
                    // Sized from the row count; an empty table yields an empty list, never null.
                    final List<MenuItem2> _result = new ArrayList<MenuItem2>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final MenuItem2 _item;
                        _item = new MenuItem2();
                        final int _tmpId;
                        // Each row fills a new MenuItem2 in the same field order as the insert
                        // binding; columns options and menu_Price feed setOptionIds and
                        // setMenuPrice.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setCartId(_tmpId);
                        final String _tmpMenuid;
                        _tmpMenuid = _cursor.getString(_cursorIndexOfMenuid);
                        _item.setMenuid(_tmpMenuid);
                        final int _tmpRowid;
                        _tmpRowid = _cursor.getInt(_cursorIndexOfRowid);
                        _item.setRowid(_tmpRowid);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpImageurl;
                        _tmpImageurl = _cursor.getString(_cursorIndexOfImageurl);
                        _item.setImageurl(_tmpImageurl);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final double _tmpPrice;
                        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                        _item.setPrice(_tmpPrice);
                        final String _tmpMenu_Price;
                        _tmpMenu_Price = _cursor.getString(_cursorIndexOfMenuPrice);
                        _item.setMenuPrice(_tmpMenu_Price);
                        final String _tmpOptions;
                        _tmpOptions = _cursor.getString(_cursorIndexOfOptions);
                        _item.setOptionIds(_tmpOptions);
                        final int _tmpQuantity;
                        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
                        _item.setQuantity(_tmpQuantity);
                        final String _tmpMenuoption;
                        _tmpMenuoption = _cursor.getString(_cursorIndexOfMenuoption);
                        _item.setMenuoption(_tmpMenuoption);
                        final int _tmpDeliverycharges;
                        _tmpDeliverycharges = _cursor.getInt(_cursorIndexOfDeliverycharges);
                        _item.setDeliverycharges(_tmpDeliverycharges);
                        final String _tmpCurreny;
                        _tmpCurreny = _cursor.getString(_cursorIndexOfCurreny);
                        _item.setCurreny(_tmpCurreny);
                        final String _tmpSubOption;
                        _tmpSubOption = _cursor.getString(_cursorIndexOfSubOption);
                        _item.setSubOption(_tmpSubOption);
                        final String _tmpCatId;
                        _tmpCatId = _cursor.getString(_cursorIndexOfCatId);
                        _item.setCatId(_tmpCatId);
                        final String _tmpPriceInString;
                        _tmpPriceInString = _cursor.getString(_cursorIndexOfPriceInString);
                        _item.setPriceInString(_tmpPriceInString);
                        final String _tmpComment;
                        _tmpComment = _cursor.getString(_cursorIndexOfComment);
                        _item.setComment(_tmpComment);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a getter throws; the statement
                    // stays open for the next run.
                    _cursor.close();
                }
            }

            // the query is released only once the callable itself is collected
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public MenuItem2 getById(final String menuid) {
        // LIKE rather than =: without wildcards it still matches menuid ignoring ASCII case, and
        // any % or _ inside the argument acts as a wildcard, e.g. "1_" matches both "12" and "1a".
        final String _sql = "SELECT * FROM cart WHERE menuid LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null menuid binds NULL; LIKE NULL is never true, so no row matches and the method
        // returns null.
        if (menuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, menuid);
        }
        // Runs synchronously on the caller's thread, unlike getAll, which defers the query to the
        // Flowable.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMenuid = _cursor.getColumnIndexOrThrow("menuid");
            final int _cursorIndexOfRowid = _cursor.getColumnIndexOrThrow("rowid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfImageurl = _cursor.getColumnIndexOrThrow("imageurl");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfMenuPrice = _cursor.getColumnIndexOrThrow("menu_Price");
            final int _cursorIndexOfOptions = _cursor.getColumnIndexOrThrow("options");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfMenuoption = _cursor.getColumnIndexOrThrow("menuoption");
            final int _cursorIndexOfDeliverycharges = _cursor.getColumnIndexOrThrow("deliverycharges");
            final int _cursorIndexOfCurreny = _cursor.getColumnIndexOrThrow("curreny");
            final int _cursorIndexOfSubOption = _cursor.getColumnIndexOrThrow("subOption");
            final int _cursorIndexOfCatId = _cursor.getColumnIndexOrThrow("catId");
            final int _cursorIndexOfPriceInString = _cursor.getColumnIndexOrThrow("priceInString");
            final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            final MenuItem2 _result;
            // Only the first matching row is read; when several match, which one comes first is
            // not fixed, since the query has no ORDER BY.
            if(_cursor.moveToFirst()) {
                _result = new MenuItem2();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setCartId(_tmpId);
                final String _tmpMenuid;
                _tmpMenuid = _cursor.getString(_cursorIndexOfMenuid);
                _result.setMenuid(_tmpMenuid);
                final int _tmpRowid;
                _tmpRowid = _cursor.getInt(_cursorIndexOfRowid);
                _result.setRowid(_tmpRowid);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpImageurl;
                _tmpImageurl = _cursor.getString(_cursorIndexOfImageurl);
                _result.setImageurl(_tmpImageurl);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _result.setDescription(_tmpDescription);
                final double _tmpPrice;
                _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                _result.setPrice(_tmpPrice);
                final String _tmpMenu_Price;
                _tmpMenu_Price = _cursor.getString(_cursorIndexOfMenuPrice);
                _result.setMenuPrice(_tmpMenu_Price);
                final String _tmpOptions;
                _tmpOptions = _cursor.getString(_cursorIndexOfOptions);
                _result.setOptionIds(_tmpOptions);
                final int _tmpQuantity;
                _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
                _result.setQuantity(_tmpQuantity);
                final String _tmpMenuoption;
                _tmpMenuoption = _cursor.getString(_cursorIndexOfMenuoption);
                _result.setMenuoption(_tmpMenuoption);
                final int _tmpDeliverycharges;
                _tmpDeliverycharges = _cursor.getInt(_cursorIndexOfDeliverycharges);
                _result.setDeliverycharges(_tmpDeliverycharges);
                final String _tmpCurreny;
                _tmpCurreny = _cursor.getString(_cursorIndexOfCurreny);
                _result.setCurreny(_tmpCurreny);
                final String _tmpSubOption;
                _tmpSubOption = _cursor.getString(_cursorIndexOfSubOption);
                _result.setSubOption(_tmpSubOption);
                final String _tmpCatId;
                _tmpCatId = _cursor.getString(_cursorIndexOfCatId);
                _result.setCatId(_tmpCatId);
                final String _tmpPriceInString;
                _tmpPriceInString = _cursor.getString(_cursorIndexOfPriceInString);
                _result.setPriceInString(_tmpPriceInString);
                final String _tmpComment;
                _tmpComment = _cursor.getString(_cursorIndexOfComment);
                _result.setComment(_tmpComment);
            } else {
                // No match gives null rather than an empty MenuItem2, so callers must check before
                // use.
                _result = null;
            }
            return _result;
        } finally {
            // Unlike in getAll, _statement belongs to this call alone, so _statement.release() runs here
            // right after the cursor is closed.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int update(final MenuItem2 item) {
        // Same ordering as insert: setTransactionSuccessful only after the update returns.
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle returns the number of rows changed, so 0 means no row had this menuid, and a
            // result above 1 means several cart rows shared it and all were overwritten with the
            // same values.
            _total += __updateAdapterOfMenuItem2.handle(item);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // _stmt is taken before beginTransaction and passed back to __preparedStmtOfDeleteAll after
        // endTransaction, inside finally, so it is returned even when the delete throws.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every cart row, as the statement has no WHERE clause; the count
            // executeUpdateDelete returns is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int delete(final MenuItem2 item) {
        // Same ordering as insert: setTransactionSuccessful only after the delete returns.
        __db.beginTransaction();
        try {
            int _total = 0;
            // The count is the number of rows with the item's menuid that were removed, which can
            // be more than 1.
            _total += __deletionAdapterOfMenuItem2.handle(item);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }
}
