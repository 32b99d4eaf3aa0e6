/*
 * Runs a prepared Room query on the DAO's database and returns the first column of the first row
 * as a Long, or 0 when the query returns no rows.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

public final class FirstLongQuery implements Callable<Long> {
    public final SessionStatsDao2 dao;
    public final RoomSQLiteQuery statement;

    public FirstLongQuery(SessionStatsDao2 sessionStatsDao, RoomSQLiteQuery statement) {
        this.dao = sessionStatsDao;
        this.statement = statement;
    }

    @Override
    public Long call() {
        Long lValueOf;
        Cursor cursor = database.KeyFetcher.query(this.dao.__db, this.statement, false);
        try {
            if (cursor.moveToFirst()) {
                lValueOf = Long.valueOf(cursor.getLong(0));
            } else {
                lValueOf = 0L;
            }
            return lValueOf;
        } finally {
            cursor.close();
            this.statement.release();
        }
    }
}
