/*
 * Stores promotions and their option rows in two SQLite tables, PromotionData and PromotionInfo,
 * using Room's low-level statement and query helpers to implement the MenuDao contract. Writes go
 * through two insertion adapters that the constructor builds once and every call reuses.
 * saveMenuItem puts a promotion and its option list in a single transaction, so either both are
 * stored or neither is. Each read acquires a pooled RoomSQLiteQuery, binds its arguments, walks
 * the cursor and copies columns into new model objects, then closes the cursor and releases the
 * query in a finally block. Every promotion column and most option columns are handled as text;
 * only the option row's id and quantity columns are integers.
 */
package valrolio.menuons.com.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.model.OrderInfo;
import valrolio.menuons.com.model.Promotion;

/**
 * The constructor creates each statement helper once and ties it to the database passed in. Each
 * method then runs its own query or transaction against that database and keeps no state of its
 * own between calls.
 */
public class PromotionDaoImpl implements MenuDao {
    private final RoomDatabase database;
    /**
     * Inserts one Promotion as one PromotionData row on each call, binding all 15 columns as text.
     */
    private final EntityInsertionAdapter<Promotion> promotionDataInsertAdapter;
    /**
     * Writes OrderInfo objects as rows of the PromotionInfo table, not PromotionData.
     */
    private final EntityInsertionAdapter<OrderInfo> promotionInfoInsertAdapter;
    /**
     * Holds the compiled delete statement that clearMenu acquires and releases.
     */
    private final SharedSQLiteStatement clearPromotionDataStatement;

    public PromotionDaoImpl(RoomDatabase database) {
        this.database = database;
        this.promotionDataInsertAdapter = new EntityInsertionAdapter<Promotion>(database) {
            @Override
            public String createQuery() {
                // The column list fixes the meaning of bind indexes 1 to 15, so adding or
                // reordering a column means changing both this list and bind() together. OR ABORT
                // makes a constraint conflict throw and undo only this one statement; the caller's
                // transaction decides what happens to the rest.
                return "INSERT OR ABORT INTO `PromotionData`(`promotion_id`,`promotion_name`,`promotion_description`,`promotion_photo`,`promotion_status`,`promotion_priority`,`start_date`,`end_date`,`order_restriction`,`items_qty`,`discount_type`,`discount_value`,`promotion_type`,`prevent_multiple`,`promotion_total_cost`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Promotion entity) {
                // Every Promotion getter is treated as a String. A null value is bound as SQL
                // NULL, because bindString does not accept null.
                if (entity.getPromotionId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getPromotionId());
                }

                if (entity.getPromotionName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPromotionName());
                }

                if (entity.getPromotionDescription() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getPromotionDescription());
                }

                if (entity.getPromotionPhoto() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getPromotionPhoto());
                }

                if (entity.getPromotionStatus() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPromotionStatus());
                }

                if (entity.getPromotionPriority() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPromotionPriority());
                }

                if (entity.getStartDate() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getStartDate());
                }

                if (entity.getEndDate() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getEndDate());
                }

                if (entity.getOrderRestriction() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getOrderRestriction());
                }

                if (entity.getItemsQty() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getItemsQty());
                }

                if (entity.getDiscountType() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getDiscountType());
                }

                if (entity.getDiscountValue() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getDiscountValue());
                }

                if (entity.getPromotionType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getPromotionType());
                }

                if (entity.getPreventMultiple() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getPreventMultiple());
                }

                if (entity.getPromotionTotalCost() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getPromotionTotalCost());
                }

            }
        };
        this.promotionInfoInsertAdapter = new EntityInsertionAdapter<OrderInfo>(database) {
            @Override
            public String createQuery() {
                // The placeholder order defines how OrderInfo is stored. getQuantity goes to id,
                // getCode to pId, getLabel to type, getDescription to menuId and getStartDate to
                // catagoryId. getEndDate goes to location, getReference to catagoryName,
                // getMessage to menuName, getNote to promotion_type and getLimit to quantity.
                return "INSERT OR ABORT INTO `PromotionInfo`(`id`,`pId`,`type`,`menuId`,`catagoryId`,`location`,`catagoryName`,`menuName`,`promotion_type`,`quantity`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OrderInfo entity) {
                // an id of 0 becomes NULL, so SQLite assigns a new row id
                statement.bindLong(1, entity.getQuantity());
                // Text fields from index 2 to 9 follow the same pattern: null binds SQL NULL, and
                // any other value binds as text.
                if (entity.getCode() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getCode());
                }

                if (entity.getLabel() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLabel());
                }

                if (entity.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDescription());
                }

                if (entity.getStartDate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getStartDate());
                }

                if (entity.getEndDate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getEndDate());
                }

                if (entity.getReference() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getReference());
                }

                if (entity.getMessage() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getMessage());
                }

                if (entity.getNote() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getNote());
                }

                // The limit is stored as an integer in the quantity column. For example, a limit
                // of 3 is saved as quantity 3, and the read methods hand it back through setLimit.
                statement.bindLong(10, entity.getLimit());
            }
        };
        this.clearPromotionDataStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every PromotionData row. Rows in PromotionInfo are left as they are by
                // this statement.
                return "DELETE FROM promotiondata";
            }
        };
    }

    @Override
    public List<Promotion> getMenuItems() {
        // The query has no arguments, so the count is 0. There is no ORDER BY, so rows come back
        // in whatever order SQLite returns them.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM promotiondata", 0);
        Cursor cursor = this.database.query(query);
        try {
            // Column positions are looked up by name once, before the loop. If a column is
            // missing, getColumnIndexOrThrow throws IllegalArgumentException, and the finally
            // block still closes the cursor and releases the query.
            int promotion_id_idx = cursor.getColumnIndexOrThrow("promotion_id");
            int promotion_name_idx = cursor.getColumnIndexOrThrow("promotion_name");
            int desc_idx = cursor.getColumnIndexOrThrow("promotion_description");
            int promotion_photo_idx = cursor.getColumnIndexOrThrow("promotion_photo");
            int promotion_status_idx = cursor.getColumnIndexOrThrow("promotion_status");
            int promotion_priority_idx = cursor.getColumnIndexOrThrow("promotion_priority");
            int start_date_idx = cursor.getColumnIndexOrThrow("start_date");
            int end_date_idx = cursor.getColumnIndexOrThrow("end_date");
            int order_restriction_idx = cursor.getColumnIndexOrThrow("order_restriction");
            int items_qty_idx = cursor.getColumnIndexOrThrow("items_qty");
            int discount_type_idx = cursor.getColumnIndexOrThrow("discount_type");
            int discount_value_idx = cursor.getColumnIndexOrThrow("discount_value");
            int promotion_type_idx = cursor.getColumnIndexOrThrow("promotion_type");
            int prevent_multiple_idx = cursor.getColumnIndexOrThrow("prevent_multiple");
            int promotion_total_cost_idx = cursor.getColumnIndexOrThrow("promotion_total_cost");
            // The cursor's row count is only used as the initial capacity. An empty table gives an
            // empty list, never null.
            List<Promotion> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Promotion item = new Promotion();
                // Each column is read as a string and passed to the setter of the same name; a
                // NULL column yields a null field.
                item.setPromotionId(cursor.getString(promotion_id_idx));
                item.setPromotionName(cursor.getString(promotion_name_idx));
                item.setPromotionDescription(cursor.getString(desc_idx));
                item.setPromotionPhoto(cursor.getString(promotion_photo_idx));
                item.setPromotionStatus(cursor.getString(promotion_status_idx));
                item.setPromotionPriority(cursor.getString(promotion_priority_idx));
                item.setStartDate(cursor.getString(start_date_idx));
                item.setEndDate(cursor.getString(end_date_idx));
                item.setOrderRestriction(cursor.getString(order_restriction_idx));
                item.setItemsQty(cursor.getString(items_qty_idx));
                item.setDiscountType(cursor.getString(discount_type_idx));
                item.setDiscountValue(cursor.getString(discount_value_idx));
                item.setPromotionType(cursor.getString(promotion_type_idx));
                item.setPreventMultiple(cursor.getString(prevent_multiple_idx));
                item.setPromotionTotalCost(cursor.getString(promotion_total_cost_idx));

                items.add(item);
            }
            return items;
        } finally {
            // The cursor is closed first. Releasing the query returns it to Room's shared pool, so
            // it must not be touched after this line.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<OrderInfo> getMenuOptions(String type, String promotionType) {
        // The arguments are used as LIKE patterns with no wildcards added. A plain value matches
        // equal strings, ignoring ASCII case under SQLite's default LIKE, so "menu" matches
        // "MENU". Any % or _ inside the argument acts as a wildcard.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM promotioninfo WHERE type LIKE ? AND promotion_type LIKE ?", 2);

        // A null argument binds NULL. Since x LIKE NULL evaluates to NULL, no row matches and the
        // method returns an empty list.
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }

        if (promotionType == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, promotionType);
        }


        Cursor cursor = this.database.query(query);
        try {
            // The column lookups and row mapping here are the same as in getAllMenuOptions and
            // getMenuOption, so a change to the column mapping has to be made in all three.
            int id_idx = cursor.getColumnIndexOrThrow("id");
            int pId_idx = cursor.getColumnIndexOrThrow("pId");
            int type_idx = cursor.getColumnIndexOrThrow("type");
            int menuId_idx = cursor.getColumnIndexOrThrow("menuId");
            int catagoryId_idx = cursor.getColumnIndexOrThrow("catagoryId");
            int location_idx = cursor.getColumnIndexOrThrow("location");
            int catagoryName_idx = cursor.getColumnIndexOrThrow("catagoryName");
            int menuName_idx = cursor.getColumnIndexOrThrow("menuName");
            int promotion_type_idx = cursor.getColumnIndexOrThrow("promotion_type");
            int quantity_idx = cursor.getColumnIndexOrThrow("quantity");
            List<OrderInfo> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                OrderInfo item = new OrderInfo();
                // Reads mirror the mapping in the insert adapter: the id column goes back into
                // setQuantity and the quantity column into setLimit. A row saved with id 0 comes
                // back with the row id that SQLite assigned, not 0.
                item.setQuantity(cursor.getInt(id_idx));
                item.setCode(cursor.getString(pId_idx));
                item.setLabel(cursor.getString(type_idx));
                item.setDescription(cursor.getString(menuId_idx));

                item.setStartDate(cursor.getString(catagoryId_idx));
                item.setEndDate(cursor.getString(location_idx));
                item.setReference(cursor.getString(catagoryName_idx));
                item.setMessage(cursor.getString(menuName_idx));

                item.setNote(cursor.getString(promotion_type_idx));
                // getInt reads the integer quantity column, which bind() filled from getLimit.
                item.setLimit(cursor.getInt(quantity_idx));

                items.add(item);
            }
            return items;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Promotion getMenuItem(String promotionId) {
        // The promotion id is matched with LIKE, so a pattern containing % can match several
        // promotions.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM promotiondata WHERE promotion_id LIKE ?", 1);

        if (promotionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, promotionId);
        }


        Cursor cursor = this.database.query(query);
        try {
            int promotion_id_idx = cursor.getColumnIndexOrThrow("promotion_id");
            int name_idx = cursor.getColumnIndexOrThrow("promotion_name");
            int promotion_description_idx = cursor.getColumnIndexOrThrow("promotion_description");
            int promotion_photo_idx = cursor.getColumnIndexOrThrow("promotion_photo");
            int status_idx = cursor.getColumnIndexOrThrow("promotion_status");
            int priority_idx = cursor.getColumnIndexOrThrow("promotion_priority");
            int startDate_idx = cursor.getColumnIndexOrThrow("start_date");
            int end_date_idx = cursor.getColumnIndexOrThrow("end_date");
            int order_restriction_idx = cursor.getColumnIndexOrThrow("order_restriction");
            int items_qty_idx = cursor.getColumnIndexOrThrow("items_qty");
            int discount_type_idx = cursor.getColumnIndexOrThrow("discount_type");
            int value_idx = cursor.getColumnIndexOrThrow("discount_value");
            int promotion_type_idx = cursor.getColumnIndexOrThrow("promotion_type");
            int prevent_multiple_idx = cursor.getColumnIndexOrThrow("prevent_multiple");
            int promotion_total_cost_idx = cursor.getColumnIndexOrThrow("promotion_total_cost");

            Promotion item = null;
            // Only the first row of the result is used, and without ORDER BY which row comes first
            // is not fixed. If nothing matches, the method returns null rather than an empty
            // Promotion.
            if (cursor.moveToFirst()) {
                item = new Promotion();
                item.setPromotionId(cursor.getString(promotion_id_idx));
                item.setPromotionName(cursor.getString(name_idx));
                item.setPromotionDescription(cursor.getString(promotion_description_idx));
                item.setPromotionPhoto(cursor.getString(promotion_photo_idx));
                item.setPromotionStatus(cursor.getString(status_idx));
                item.setPromotionPriority(cursor.getString(priority_idx));

                item.setStartDate(cursor.getString(startDate_idx));
                item.setEndDate(cursor.getString(end_date_idx));
                item.setOrderRestriction(cursor.getString(order_restriction_idx));
                item.setItemsQty(cursor.getString(items_qty_idx));

                item.setDiscountType(cursor.getString(discount_type_idx));
                item.setDiscountValue(cursor.getString(value_idx));
                item.setPromotionType(cursor.getString(promotion_type_idx));
                item.setPreventMultiple(cursor.getString(prevent_multiple_idx));

                item.setPromotionTotalCost(cursor.getString(promotion_total_cost_idx));
            }

            // The caller must handle null, which is returned for a null id or for an id that
            // matches no row.
            return item;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void saveMenuItem(Promotion promotion, List<OrderInfo> infoList) {
        // Both inserts run inside one transaction. If either one throws, for example when OR ABORT
        // hits a constraint, setTransactionSuccessful is skipped and endTransaction rolls back
        // both. A promotion is therefore never committed without its option rows.
        this.database.beginTransaction();
        try {
            // The promotion row is written first; the option rows follow only if this insert
            // succeeds.
            this.promotionDataInsertAdapter.insert(promotion);
            // The list is inserted in iteration order, with every row going through the same
            // compiled statement. An empty list inserts no option rows while the promotion still
            // commits.
            this.promotionInfoInsertAdapter.insert(infoList);
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction always runs. It commits only if setTransactionSuccessful was reached
            // and rolls back otherwise, and it then lets any exception from the inserts propagate.
            this.database.endTransaction();
        }
    }

    @Override
    public List<OrderInfo> getAllMenuOptions() {
        // Returns every option row of every promotion without filtering, using the same field
        // mapping as getMenuOptions.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM promotioninfo", 0);

        Cursor cursor = this.database.query(query);
        try {
            int id_idx = cursor.getColumnIndexOrThrow("id");
            int pId_idx = cursor.getColumnIndexOrThrow("pId");
            int type_idx = cursor.getColumnIndexOrThrow("type");
            int menuId_idx = cursor.getColumnIndexOrThrow("menuId");
            int catagoryId_idx = cursor.getColumnIndexOrThrow("catagoryId");
            int location_idx = cursor.getColumnIndexOrThrow("location");
            int catagoryName_idx = cursor.getColumnIndexOrThrow("catagoryName");
            int menuName_idx = cursor.getColumnIndexOrThrow("menuName");
            int promotion_type_idx = cursor.getColumnIndexOrThrow("promotion_type");
            int quantity_idx = cursor.getColumnIndexOrThrow("quantity");
            // Capacity again comes from the cursor count; with no rows the caller gets an empty
            // list.
            List<OrderInfo> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                OrderInfo item = new OrderInfo();
                item.setQuantity(cursor.getInt(id_idx));
                item.setCode(cursor.getString(pId_idx));
                item.setLabel(cursor.getString(type_idx));
                item.setDescription(cursor.getString(menuId_idx));
                item.setStartDate(cursor.getString(catagoryId_idx));
                item.setEndDate(cursor.getString(location_idx));
                item.setReference(cursor.getString(catagoryName_idx));
                item.setMessage(cursor.getString(menuName_idx));
                item.setNote(cursor.getString(promotion_type_idx));
                item.setLimit(cursor.getInt(quantity_idx));
                items.add(item);
            }
            return items;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public OrderInfo getMenuOption(String promotionId, String type) {
        // The first placeholder tests type and the second tests pId. That is the reverse of the
        // method's parameter order, which is why type is bound to index 1 and promotionId to index
        // 2 below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM promotioninfo WHERE type LIKE ? AND pId LIKE ?", 2);

        // Both arguments are LIKE patterns. If either one is null the whole WHERE clause fails and
        // the method returns null.
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }

        // Binding promotionId to index 2 keeps it paired with the pId test; swapping the indexes
        // would compare the id against the type column.
        if (promotionId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, promotionId);
        }

        Cursor cursor = this.database.query(query);
        try {
            int id_idx = cursor.getColumnIndexOrThrow("id");
            int pId_idx = cursor.getColumnIndexOrThrow("pId");
            int type_idx = cursor.getColumnIndexOrThrow("type");
            int menuId_idx = cursor.getColumnIndexOrThrow("menuId");
            int catagoryId_idx = cursor.getColumnIndexOrThrow("catagoryId");
            int location_idx = cursor.getColumnIndexOrThrow("location");
            int catagoryName_idx = cursor.getColumnIndexOrThrow("catagoryName");
            int menuName_idx = cursor.getColumnIndexOrThrow("menuName");
            int promotion_type_idx = cursor.getColumnIndexOrThrow("promotion_type");
            int qty_idx = cursor.getColumnIndexOrThrow("quantity");
            OrderInfo item = null;
            // Only the first matching row is mapped. For example, if two option rows share a type
            // and a pId, one of them is returned with no fixed choice, and no match leaves item
            // null.
            if (cursor.moveToFirst()) {
                item = new OrderInfo();
                item.setQuantity(cursor.getInt(id_idx));
                item.setCode(cursor.getString(pId_idx));
                item.setLabel(cursor.getString(type_idx));
                item.setDescription(cursor.getString(menuId_idx));

                item.setStartDate(cursor.getString(catagoryId_idx));
                item.setEndDate(cursor.getString(location_idx));
                item.setReference(cursor.getString(catagoryName_idx));
                item.setMessage(cursor.getString(menuName_idx));

                item.setNote(cursor.getString(promotion_type_idx));
                item.setLimit(cursor.getInt(qty_idx));
            }

            return item;
        } finally {
            cursor.close();
            query.release();
        }
    }


    @Override
    public void clearMenu() {
        // The statement is acquired before the transaction starts. The finally block releases it
        // after endTransaction, so the shared statement is handed back even when the delete
        // throws.
        SupportSQLiteStatement stmt = this.clearPromotionDataStatement.acquire();
        // The delete runs in its own transaction; if it throws, setTransactionSuccessful is
        // skipped and endTransaction rolls it back.
        this.database.beginTransaction();
        try {
            // The count of deleted rows that executeUpdateDelete returns is discarded, so callers
            // cannot tell an empty table from a cleared one.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The release comes after endTransaction, so the statement cannot be reused by another
            // caller while the transaction is still open.
            this.clearPromotionDataStatement.release(stmt);
        }
    }
}
