/*
 * Keeps DeliveryCharge rows in the DeliveryCharges table through Room: a bulk insert, a full
 * synchronous read and a clear of the whole table. The constructor prepares one insert adapter and
 * one shared DELETE statement, and the DAO methods reuse them on each call. Each row holds integer
 * id and locationId plus two String amounts, delivery_charge and min_total.
 */
package valrolio.menuons.com.database;

import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import valrolio.menuons.com.model.DeliveryCharge;

/**
 * Maps DeliveryCharge objects to the DeliveryCharges table. Writes follow the same transaction
 * ordering as CartDaoImpl.
 */
public class DeliveryChargeDaoImpl implements DeliveryChargeDao {
    private final android.arch.persistence.room.RoomDatabase __db;
    /**
     * Writes with INSERT OR REPLACE, so a row clashing on a uniqueness constraint is replaced
     * instead of failing.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfDeliveryCharge;
    private final SharedSQLiteStatement __preparedStmtOfClearDeliveryCharges;

    public DeliveryChargeDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeliveryCharge = new android.arch.persistence.room.EntityInsertionAdapter<DeliveryCharge>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL when the id is 0; any other id, e.g. 7, is written as 7
                // and, under OR REPLACE, can overwrite a row it clashes with.
                return "INSERT OR REPLACE INTO `DeliveryCharges`(`id`,`delivery_charge`,`min_total`,`locationId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, DeliveryCharge value) {
                // Positions follow the column list: 1 id, 2 delivery_charge, 3 min_total, 4
                // locationId; the two String amounts are bound as NULL when null.
                stmt.bindLong(1, value.getId());
                if (value.getDeliveryCharge() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeliveryCharge());
                }
                if (value.getMinTotal() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMinTotal());
                }
                stmt.bindLong(4, value.getLocationId());
            }
        };
        this.__preparedStmtOfClearDeliveryCharges = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM deliverycharges";
                return _query;
            }
        };
    }

    @Override
    public List<DeliveryCharge> getDeliveryCharges() {
        final String _sql = "SELECT * FROM deliverycharges";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs on the caller's thread and reads the whole table in one pass.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDeliveryCharge = _cursor.getColumnIndexOrThrow("delivery_charge");
            final int _cursorIndexOfMinTotal = _cursor.getColumnIndexOrThrow("min_total");
            final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("locationId");
            // An empty table returns an empty list, not null.
            final List<DeliveryCharge> _result = new ArrayList<DeliveryCharge>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DeliveryCharge _item;
                _item = new DeliveryCharge();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpDelivery_charge;
                _tmpDelivery_charge = _cursor.getString(_cursorIndexOfDeliveryCharge);
                _item.setDeliveryCharge(_tmpDelivery_charge);
                final String _tmpMin_total;
                _tmpMin_total = _cursor.getString(_cursorIndexOfMinTotal);
                _item.setMinTotal(_tmpMin_total);
                final int _tmpLocationId;
                _tmpLocationId = _cursor.getInt(_cursorIndexOfLocationId);
                _item.setLocationId(_tmpLocationId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both are freed in finally even when a column lookup throws, since this statement
            // serves only this call.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertDeliveryCharges(final List<DeliveryCharge> deliveryCharges) {
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction. If any row throws,
            // setTransactionSuccessful is skipped for all of them.
            __insertionAdapterOfDeliveryCharge.insert(deliveryCharges);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearDeliveryCharges() {
        // Same acquire, transact, release order as CartDaoImpl.deleteAll; every row is removed and
        // the deleted count is discarded.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfClearDeliveryCharges.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearDeliveryCharges.release(_stmt);
        }
    }
}
