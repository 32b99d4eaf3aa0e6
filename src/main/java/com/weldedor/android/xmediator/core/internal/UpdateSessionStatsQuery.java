/*
 * Supplies the SQL that updates one segmentation_session_stats row. Its parameters bind in the
 * order active_duration, total_duration, session_id.
 */
package com.weldedor.android.xmediator.core.internal;

public final class UpdateSessionStatsQuery extends androidx.room.e0_2 {
    public UpdateSessionStatsQuery(androidx.room.u_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "\n            UPDATE segmentation_session_stats\n            SET active_duration = ?,\n                total_duration = ?\n            WHERE session_id = ?\n        ";
    }
}
