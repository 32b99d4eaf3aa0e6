/*
 * Runs a prepared query on the waterfall result database and returns the first column of the first
 * row as a Long. It returns null when there is no row or when that value is NULL.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import dbutil.KeyFetcher;

import java.util.concurrent.Callable;

public final class SingleLongQuery implements Callable {
    public final WaterfallResultDaoImpl database;
    public final androidx.room.z_2 statement;

    public SingleLongQuery(WaterfallResultDaoImpl waterfallResultDaoImpl, androidx.room.z_2 statement) {
        this.database = waterfallResultDaoImpl;
        this.statement = statement;
    }

    @Override
    public final Object call() {
        Cursor cursor = KeyFetcher.query(this.database.database, this.statement, false);
        try {
            Long result = null;
            if (cursor.moveToFirst()) {
                // getLong cannot report NULL, so this check keeps a NULL value apart from a stored
                // zero.
                if (!cursor.isNull(0)) {
                    result = Long.valueOf(cursor.getLong(0));
                }
            }
            return result;
        } finally {
            // Runs even when reading throws, so the cursor is always closed and the statement
            // always released.
            cursor.close();
            this.statement.release();
        }
    }
}
