/*
 * Runs a prepared Room query and turns its first row into one SessionStatsReportEntity, or returns
 * null when there are no rows.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsReportEntity;

import java.util.concurrent.Callable;

public final class SessionStatsQuery implements Callable {
    public final SessionStatsDatabaseImpl database;
    public final androidx.room.z_2 roomQuery;

    public SessionStatsQuery(SessionStatsDatabaseImpl bannerStatsReportDao, androidx.room.z_2 query) {
        this.database = bannerStatsReportDao;
        this.roomQuery = query;
    }

    @Override
    public Object call() {
        Cursor query = r4.a_2.I(this.database.database, this.roomQuery, false);
        try {
            SessionStatsReportEntity sessionStatsReportEntity;
            if (query.moveToFirst()) {
                // Reads nineteen columns by position: 0 as int, 1 and 2 as long, 3 to 7 as int, 8
                // to 12 as double, 13 to 15 as int and 16 to 18 as long. The query's column order
                // must match the entity constructor, and any rows after the first are ignored.
                sessionStatsReportEntity = new SessionStatsReportEntity(query.getInt(0), query.getLong(1), query.getLong(2), query.getInt(3), query.getInt(4), query.getInt(5), query.getInt(6), query.getInt(7), query.getDouble(8), query.getDouble(9), query.getDouble(10), query.getDouble(11), query.getDouble(12), query.getInt(13), query.getInt(14), query.getInt(15), query.getLong(16), query.getLong(17), query.getLong(18));
            } else {
                sessionStatsReportEntity = null;
            }
            return sessionStatsReportEntity;
        } finally {
            // The cursor is closed and the query released in finally, on success and on exception
            // alike.
            query.close();
            this.roomQuery.release();
        }
    }
}
