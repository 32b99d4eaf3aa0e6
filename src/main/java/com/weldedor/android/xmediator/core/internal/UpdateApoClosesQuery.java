/*
 * Room shared statement that adds one to apo_closes and adds a bound duration to sum_apo_duration
 * for the row whose session_id matches.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateApoClosesQuery extends SharedSQLiteStatement {

    @Override // androidx.room.SharedSQLiteStatement
    public final java.lang.String createQuery() {
        // Parameter 1 is the duration and parameter 2 the session id; when no row matches, nothing
        // is updated.
        return "\n        UPDATE segmentation_session_stats\n        SET apo_closes = apo_closes + 1,\n            sum_apo_duration = sum_apo_duration + ?\n        WHERE session_id = ?\n        ";
    }

    public UpdateApoClosesQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
