/*
 * Runs a Room query and returns the integer in the first column of the first row, or 0 when the
 * result is empty. The cursor is closed and the query released in finally, so each instance serves
 * a single call.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import java.util.concurrent.Callable;

public final class CountQueryCallable implements Callable {
    public final SessionStatsDao2 dao;
    public final androidx.room.RoomSQLiteQuery query;

    public CountQueryCallable(SessionStatsDao2 dao, androidx.room.RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Integer call() {
        Cursor _cursor = r4.a_2.I(dao.database, query, false);
        try {
            return _cursor.moveToFirst() ? Integer.valueOf(_cursor.getInt(0)) : 0;
        } finally {
            _cursor.close();
            this.query.release();
        }
    }
}
