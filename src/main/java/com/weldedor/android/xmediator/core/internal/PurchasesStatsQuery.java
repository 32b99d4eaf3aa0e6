/*
 * Runs a prepared Room query and maps each result row to a PurchasesStatsReportEntity, returning
 * them as a list in cursor order.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesStatsReportEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class PurchasesStatsQuery implements Callable {
    public final RoomSessionStatsRepository database;
    public final androidx.room.z_2 roomQuery;

    public PurchasesStatsQuery(RoomSessionStatsRepository sessionStatsReportDao, androidx.room.z_2 query) {
        this.database = sessionStatsReportDao;
        this.roomQuery = query;
    }

    @Override
    public Object call() {
        Cursor query = r4.a_2.I(this.database.database, this.roomQuery, false);
        try {
            // Sized to the row count; an empty result returns an empty list, not null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Column 0 may be NULL and is passed on as null; columns 1 to 3 are read as int,
                // double and int, in the order of the entity's constructor.
                String string = query.isNull(0) ? null : query.getString(0);
                arrayList.add(new PurchasesStatsReportEntity(string, query.getInt(1), query.getDouble(2), query.getInt(3)));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query released in finally, whether reading succeeds or
            // throws.
            query.close();
            this.roomQuery.release();
        }
    }
}
