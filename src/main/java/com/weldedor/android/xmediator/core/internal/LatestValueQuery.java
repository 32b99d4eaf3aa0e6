/*
 * Callable that reads a single Long from the owner's database. It returns null when the result has
 * no rows or the first column is SQL NULL.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

public final class LatestValueQuery implements Callable {
    public final WaterfallResultDaoImpl owner;
    public final RoomSQLiteQuery statement;

    public LatestValueQuery(WaterfallResultDaoImpl waterfallResultDaoImpl, RoomSQLiteQuery statement) {
        this.owner = waterfallResultDaoImpl;
        this.statement = statement;
    }

    @Override 
    public Object call() {
        Cursor cursor = r4.a_2.I(this.owner.database, this.statement, false);
        try {
            return (cursor.moveToFirst() && !cursor.isNull(0)) ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
            this.statement.release();
        }
    }
}
