/*
 * Reusable Room statement that adds one to nat_imps and adds the first bound value to sum_nat_ecpm
 * for rows matching the second bound session id; if no row matches, nothing is changed.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateNativeImpressionQuery extends SharedSQLiteStatement {
    public UpdateNativeImpressionQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override 
    public String createQuery() {
        return "\n        UPDATE segmentation_session_stats\n        SET nat_imps = nat_imps + 1,\n            sum_nat_ecpm = sum_nat_ecpm + ?\n        WHERE session_id = ?\n        ";
    }
}
