/*
 * Supplies the delete that removes the oldest rows of one ad type. The bindings are the ad type
 * and a limit; with a limit of 3, the three rows with the smallest date are deleted.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ImpressionDeleteStatement extends androidx.room.e0_2 {
    public ImpressionDeleteStatement(androidx.room.u_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM impressions WHERE id IN (SELECT id FROM impressions WHERE ad_type = ? ORDER BY date ASC LIMIT ?)";
    }
}
