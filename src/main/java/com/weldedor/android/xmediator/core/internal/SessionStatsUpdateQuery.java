/*
 * Prepares a reusable statement that adds one to rew_closes and adds a bound duration to
 * sum_rew_duration for a single session row.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionStatsUpdateQuery extends SharedSQLiteStatement {
    public SessionStatsUpdateQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "\n        UPDATE segmentation_session_stats\n        SET rew_closes = rew_closes + 1,\n            sum_rew_duration = sum_rew_duration + ?\n        WHERE session_id = ?\n        ";
    }
}
