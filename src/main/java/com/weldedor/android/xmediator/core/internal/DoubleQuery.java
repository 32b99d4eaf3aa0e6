/*
 * Runs a prepared Room query on the session stats database and returns the first column of the
 * first row as a Double.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import java.util.concurrent.Callable;

public final class DoubleQuery implements Callable {
    public final SessionStatsDao2 database;
    public final androidx.room.z_2 roomQuery;

    public DoubleQuery(SessionStatsDao2 sessionStatsDatabaseImpl, androidx.room.z_2 query) {
        this.database = sessionStatsDatabaseImpl;
        this.roomQuery = query;
    }

    @Override
    public Object call() {
        double d = 0.0d;
        Cursor query = r4.a_2.I(this.database.database, this.roomQuery, false);
        try {
            // An empty result returns 0.0.
            return Double.valueOf(query.moveToFirst() ? query.getDouble(0) : d);
        } finally {
            // The cursor is closed and the query released in finally, on success and on exception
            // alike.
            query.close();
            this.roomQuery.release();
        }
    }
}
