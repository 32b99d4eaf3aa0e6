/*
 * Runs a Room query and maps each row to a PurchaseRecord. It looks up the eight column indexes by
 * name once before walking the cursor. The cursor is closed and the query released in a finally
 * block, so both happen whether mapping succeeds or throws.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import dbcursor.CursorColumns;
import dbquery.QueryRunner;

public final class PurchaseQueryCallable implements Callable {
    public final PurchaseDao dao;
    public final RoomSQLiteQuery statement;

    public PurchaseQueryCallable(PurchaseDao purchaseDao, RoomSQLiteQuery query) {
        this.dao = purchaseDao;
        this.statement = query;
    }

    @Override
    public final Object call() {
        Cursor cursor = QueryRunner.query(this.dao.__db, this.statement, false);
        ArrayList list;
        try {
            // Indexes are resolved by name once, so the loop reads by position and the order of
            // columns in the query doesn't matter.
            int idIndex = CursorColumns.indexOrThrow(cursor, "id");
            int sessionIdIndex = CursorColumns.indexOrThrow(cursor, "session_id");
            int dateIndex = CursorColumns.indexOrThrow(cursor, "date");
            int amountIndex = CursorColumns.indexOrThrow(cursor, "amount");
            int currencyIndex = CursorColumns.indexOrThrow(cursor, "currency");
            int amountUsdIndex = CursorColumns.indexOrThrow(cursor, "amount_usd");
            int skuIndex = CursorColumns.indexOrThrow(cursor, "sku");
            int nameIndex = CursorColumns.indexOrThrow(cursor, "name");
            // Sized to the row count; an empty result returns an empty list.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.getString(idIndex);
                String sessionId = cursor.getString(sessionIdIndex);
                long date = cursor.getLong(dateIndex);
                double amount = cursor.getDouble(amountIndex);
                String currency = cursor.getString(currencyIndex);
                // amount_usd, sku and name are checked with isNull and become null when empty; id,
                // session_id, date, amount and currency are read without that check.
                Double amountUsd = cursor.isNull(amountUsdIndex) ? null : Double.valueOf(cursor.getDouble(amountUsdIndex));
                String sku = cursor.isNull(skuIndex) ? null : cursor.getString(skuIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                list.add(new PurchaseRecord(id, sessionId, date, amount, currency, amountUsd, sku, name));
            }
        } finally {
            // Releasing the RoomSQLiteQuery even on failure returns it to Room's shared pool for
            // reuse.
            cursor.close();
            this.statement.release();
        }
        return list;
    }
}
