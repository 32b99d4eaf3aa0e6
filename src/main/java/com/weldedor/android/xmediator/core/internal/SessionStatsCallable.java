/*
 * Runs a prepared Room query and maps its first row, if there is one, to a
 * SessionStatsReportEntity.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsReportEntity;

import java.util.concurrent.Callable;

import dbutil.KeyFetcher;

public final class SessionStatsCallable implements Callable {
    public final SessionStatsDaoImpl dao;
    public final RoomSQLiteQuery _statement;

    public SessionStatsCallable(SessionStatsDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this._statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        SessionStatsReportEntity sessionStatsReportEntity;
        Cursor cursor = KeyFetcher.query(this.dao.db, this._statement, false);
        try {
            // Only the first row is read; columns 0 to 18 are passed in their own order to the
            // constructor, so the query's column order must match. Without a row the result is
            // null.
            if (cursor.moveToFirst()) {
                sessionStatsReportEntity = new SessionStatsReportEntity(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getDouble(8), cursor.getDouble(9), cursor.getDouble(10), cursor.getDouble(11), cursor.getDouble(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getLong(16), cursor.getLong(17), cursor.getLong(18));
            } else {
                sessionStatsReportEntity = null;
            }
        } finally {
            cursor.close();
            this._statement.release();
        }
        return sessionStatsReportEntity;
    }
}
