/*
 * Runs a Room query on the waterfall result database and maps each row to a WaterfallNetwork. The
 * caller supplies the prepared statement, and call owns its cleanup.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class FloatTupleQuery implements Callable {

    public final WaterfallResultDaoImpl dao;

    public final androidx.room.z_2 query;

    public FloatTupleQuery(WaterfallResultDaoImpl waterfallResultDaoImpl, androidx.room.z_2 query) {
        this.dao = waterfallResultDaoImpl;
        this.query = query;
    }

    @Override
    public final Object call() {
        androidx.room.z_2 statement = this.query;
        Cursor cursor = database.KeyFetcher.query(this.dao.db, statement, false);
        try {
            // The list is sized to the cursor's row count before the rows are read.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Column order is fixed: a float, a string, then two longs, read by position.
                arrayList.add(new WaterfallNetwork(cursor.getFloat(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3)));
            }
            cursor.close();
            statement.release();
            return arrayList;
        } catch (Throwable th) {
            // The failure path also closes the cursor and releases the statement before rethrowing
            // the error.
            cursor.close();
            statement.release();
            throw th;
        }
    }
}
