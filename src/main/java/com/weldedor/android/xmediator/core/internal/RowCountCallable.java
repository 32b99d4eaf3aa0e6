/*
 * Runs a Room query on the DAO's database and returns column 0 of the first row as an Integer, or
 * 0 when the cursor has no rows.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import java.util.concurrent.Callable;

import dbquery.QueryUtil;

public final class RowCountCallable implements Callable {
    public final SessionStatsDao2 database;
    public final androidx.room.z_2 query;

    public RowCountCallable(SessionStatsDao2 sessionStatsDao2, androidx.room.z_2 query) {
        this.database = sessionStatsDao2;
        this.query = query;
    }

    @Override
    public final Object call() {
        androidx.room.z_2 statement = this.query;
        Cursor cursor = QueryUtil.query(this.database.database, statement, false);
        try {
            if (cursor.moveToFirst()) {
                return Integer.valueOf(cursor.getInt(0));
            }
            return Integer.valueOf(0);
        } finally {
            // Runs on every exit path, so neither the cursor nor the statement is left open after
            // the early return or an exception.
            cursor.close();
            statement.release();
        }
    }
}
