/*
 * Runs a Room query against the DAO's database and returns the first column of the first row as a
 * long, or 0 when the result has no rows. The finally block closes the cursor and releases the
 * statement even when reading fails, so each instance serves a single call.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import java.util.concurrent.Callable;

import roomutil.KeyFetcher;

public final class LongQueryCallable implements Callable {
    public final androidx.room.RoomSQLiteQuery statement;
    public final WaterfallResultDaoImpl dao;

    public LongQueryCallable(WaterfallResultDaoImpl WaterfallResultDaoImpl, androidx.room.RoomSQLiteQuery statement) {
        this.dao = WaterfallResultDaoImpl;
        this.statement = statement;
    }

    @Override
    public final Object call() {
        Cursor cursor = KeyFetcher.query(this.dao.database, this.statement, false);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return 0L;
        } finally {
            cursor.close();
            this.statement.release();
        }
    }
}
