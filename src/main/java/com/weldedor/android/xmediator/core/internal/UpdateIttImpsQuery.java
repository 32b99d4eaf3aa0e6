/*
 * Room statement that adds one to itt_imps and adds the first bound value to sum_itt_ecpm, in the
 * row whose session_id equals the second bound value. When no session matches, no row changes.
 */
package com.weldedor.android.xmediator.core.internal;

public final class UpdateIttImpsQuery extends androidx.room.SharedSQLiteStatement {
    public UpdateIttImpsQuery(androidx.room.RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "\n        UPDATE segmentation_session_stats\n        SET itt_imps = itt_imps + 1,\n            sum_itt_ecpm = sum_itt_ecpm + ?\n        WHERE session_id = ?\n        ";
    }
}
