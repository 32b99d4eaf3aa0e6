/*
 * Runs a Room query and collects the first column of every row as a Float list, in cursor order.
 * An empty result gives an empty list. The cursor is closed and the query released in finally,
 * even if reading a row throws.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FloatListQuery implements Callable {
    public final WaterfallResultDaoImpl dao;
    public final androidx.room.RoomSQLiteQuery query;

    public FloatListQuery(WaterfallResultDaoImpl waterfallResultDaoImpl, androidx.room.RoomSQLiteQuery query) {
        this.dao = waterfallResultDaoImpl;
        this.query = query;
    }

    @Override
    public List call() {
        Cursor cursor = r4.a_2.I(dao.database, query, false);
        try {
            // The list is presized to the row count so it does not grow while rows are added.
            ArrayList arrayList = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                arrayList.add(Float.valueOf(cursor.getFloat(0)));
            }

            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
