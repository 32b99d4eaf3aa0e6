/*
 * Runs the DAO's shared session-timestamp update for one timestamp and count inside a transaction,
 * returning Unit. The statement is acquired from the DAO and released in the outer finally, so it
 * is returned even when the update or the transaction throws.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SessionTimestampUpdateTask implements Callable {
    public final WaterfallResultDaoImpl dao;
    public final long timestamp;
    public final int count;

    public SessionTimestampUpdateTask(WaterfallResultDaoImpl waterfallResultDaoImpl, long j, int i) {
        this.dao = waterfallResultDaoImpl;
        this.timestamp = j;
        this.count = i;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        SupportSQLiteStatement statement = this.dao.updateSessionTimestampsStatement.acquire();
        // Bind positions 1 and 2 must follow the placeholder order in the statement's SQL:
        // timestamp first, then count.
        statement.bindLong(1, this.timestamp);
        statement.bindLong(2, this.count);
        Unit result;
        try {
            this.dao.db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                // If executeUpdateDelete throws, this line is skipped, and endTransaction then
                // rolls the change back.
                this.dao.db.setTransactionSuccessful();
                result = Unit.INSTANCE;
            } finally {
                this.dao.db.endTransaction();
            }
        } finally {
            this.dao.updateSessionTimestampsStatement.release(statement);
        }
        return result;
    }
}
