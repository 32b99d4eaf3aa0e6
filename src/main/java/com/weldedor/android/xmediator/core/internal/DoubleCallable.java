/*
 * Runs a prepared Room query and returns the first column of its first row as a Double.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

import dbutil.KeyFetcher;

public final class DoubleCallable implements Callable {
    public final DoubleQueryDaoImpl dao;
    public final RoomSQLiteQuery _statement;

    public DoubleCallable(DoubleQueryDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this._statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Cursor cursor = KeyFetcher.query(this.dao.db, this._statement, false);
        try {
            // Yields 0.0 when the query returns no rows; only column 0 of the first row is read.
            return cursor.moveToFirst() ? Double.valueOf(cursor.getDouble(0)) : Double.valueOf(0.0d);
        } finally {
            cursor.close();
            this._statement.release();
        }
    }
}
