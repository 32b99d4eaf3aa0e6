/*
 * Binds a waterfall result entity to an insert into waterfall_results.
 */
package com.weldedor.android.xmediator.core.internal;

public final class WaterfallResultInsertAdapter extends androidx.room.g {
    public WaterfallResultInsertAdapter(androidx.room.u_2 database) {
        super(database);
    }

    /**
     * Parameters 1 to 8 follow the column order of the insert. The placement id fills the ad_unit
     * column.
     */
    @Override
    public final void bind(g2.g statement, Object obj) {
        WaterfallResultEntity entity = (WaterfallResultEntity) obj;
        // A 0 is bound for the id, and nullif in the query turns it into NULL.
        statement.B(1, 0L);
        statement.y(2, entity.placementId);
        statement.y(3, entity.adType);
        statement.y(4, entity.network);
        statement.B(5, entity.sessionCounter);
        statement.O(6, entity.ecpm);
        statement.B(7, entity.latency);
        statement.B(8, entity.timestamp);
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement with an error.
        return "INSERT OR ABORT INTO `waterfall_results` (`id`,`ad_unit`,`ad_type`,`network`,`session_counter`,`ecpm`,`latency`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }
}
