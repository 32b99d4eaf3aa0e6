/*
 * Room statement that adds one to rew_imps and adds the first bound value to sum_rew_ecpm, in the
 * row whose session_id equals the second bound value. When no session matches, no row changes.
 */
package com.weldedor.android.xmediator.core.internal;

public final class UpdateRewardedImpsQuery extends androidx.room.SharedSQLiteStatement {
    public UpdateRewardedImpsQuery(androidx.room.RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "\n        UPDATE segmentation_session_stats\n        SET rew_imps = rew_imps + 1,\n            sum_rew_ecpm = sum_rew_ecpm + ?\n        WHERE session_id = ?\n        ";
    }
}
