/*
 * Supplies the update that counts one more apo impression and adds its ecpm to the running sum for
 * a single session. The first parameter is the ecpm and the second is the session id.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ApoImpressionUpdateStatement extends androidx.room.e0_2 {
    public ApoImpressionUpdateStatement(androidx.room.u_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "\n        UPDATE segmentation_session_stats\n        SET apo_imps = apo_imps + 1,\n            sum_apo_ecpm = sum_apo_ecpm + ?\n        WHERE session_id = ?\n        ";
    }
}
