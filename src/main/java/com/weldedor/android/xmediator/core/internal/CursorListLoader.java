/*
 * Runs a Room query against the waterfall DAO's database and maps each row into a WaterfallNetwork
 * from its first four columns, read as float, string, long and long.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class CursorListLoader implements Callable {
    public final WaterfallResultDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public CursorListLoader(WaterfallResultDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final Object call() {
        Cursor cursor = r4.a_2.I(this.dao.database, this.statement, false);
        try {
            // The list is presized to the row count; an empty result yields an empty list.
            ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(new WaterfallNetwork(cursor.getFloat(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3)));
            }
            return list;
        } finally {
            cursor.close();
            this.statement.release();
        }
    }
}
