/*
 * Runs one Room query against the DAO's database and maps every row into a WaterfallNetwork. It
 * then closes the cursor and releases the query whether the mapping succeeds or throws.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import dbquery.KeyFetcher;

public final class CachedRowsCallable implements Callable {
    public final WaterfallResultDaoImpl dao;
    public final androidx.room.z_2 roomQuery;

    public CachedRowsCallable(WaterfallResultDaoImpl dao, androidx.room.z_2 roomQuery) {
        this.dao = dao;
        this.roomQuery = roomQuery;
    }

    @Override
    public final Object call() {
        Cursor cursor = KeyFetcher.query(this.dao.database, this.roomQuery, false);
        try {
            // The list is presized to the cursor's row count, so a result of zero rows returns an
            // empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Reads columns by position: float, string, long, long. The query's select list
                // must keep this order and these types.
                arrayList.add(new WaterfallNetwork(cursor.getFloat(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3)));
            }
            return arrayList;
        } finally {
            // The finally block runs on success and on failure, so the cursor is closed and the
            // query released in both cases.
            cursor.close();
            this.roomQuery.release();
        }
    }
}
