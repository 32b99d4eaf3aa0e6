/*
 * Deletes rows through the DAO's deleteAdapter statement and returns Unit. It binds timestamp to
 * parameter 1 and count to parameter 2. The statement runs inside a transaction that is marked
 * successful only if it completes. The statement is released in the outer finally, even when
 * starting the transaction or executing the statement throws.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ClearSessionStatsCallable implements Callable {
    public final int count;
    public final WaterfallResultDaoImpl dao;
    public final long timestamp;

    public ClearSessionStatsCallable(WaterfallResultDaoImpl waterfallResultDaoImpl, long timestamp, int count) {
        this.dao = waterfallResultDaoImpl;
        this.timestamp = timestamp;
        this.count = count;
    }

    @Override
    public Unit call() {
        g2.g _stmt = dao.deleteAdapter.acquire();
        _stmt.B(1, this.timestamp);
        _stmt.B(2, count);
        Unit unit;
        try {
            dao.database.beginTransaction();
            try {
                _stmt.v();
                // Reached only if the statement did not throw. Otherwise endTransaction runs
                // without this mark and the deletion is rolled back.
                dao.database.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                dao.database.endTransaction();
            }
        } finally {
            dao.deleteAdapter.release(_stmt);
        }
        return unit;
    }
}
