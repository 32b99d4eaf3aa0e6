/*
 * Shared Room statement that adds one banner impression and an eCPM amount to a session's stats
 * row.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateBanImpressionStatsQuery extends SharedSQLiteStatement {
    public UpdateBanImpressionStatsQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // The eCPM is bound first and the session id second; if no row has that session id,
        // nothing is updated.
        return "\n        UPDATE segmentation_session_stats\n        SET ban_imps = ban_imps + 1,\n            sum_ban_ecpm = sum_ban_ecpm + ?\n        WHERE session_id = ?\n        ";
    }
}
