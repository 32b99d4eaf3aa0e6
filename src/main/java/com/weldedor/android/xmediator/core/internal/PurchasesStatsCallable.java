/*
 * Runs a prepared Room query and maps every result row to a PurchasesStatsReportEntity, returning
 * them in row order.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesStatsReportEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import dbutil.KeyFetcher;

public final class PurchasesStatsCallable implements Callable {
    public final PurchasesStatsDaoImpl dao;
    public final RoomSQLiteQuery _statement;

    public PurchasesStatsCallable(PurchasesStatsDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this._statement = statement;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Cursor cursor = KeyFetcher.query(this.dao.db, this._statement, false);
        try {
            // Presizes the list with the row count; an empty result returns an empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Column 0 is read as a nullable string; columns 1 to 3 are read as int, double
                // and int in constructor order.
                arrayList.add(new PurchasesStatsReportEntity(cursor.isNull(0) ? null : cursor.getString(0), cursor.getInt(1), cursor.getDouble(2), cursor.getInt(3)));
            }
            return arrayList;
        } finally {
            cursor.close();
            this._statement.release();
        }
    }
}
