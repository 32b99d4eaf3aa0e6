/*
 * A Callable that writes a timestamp for a tag through the dao's shared update statement inside a
 * database transaction, returning Unit on success. The statement is acquired first and released in
 * the outer finally, so it goes back to the dao even when the transaction fails.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class TimestampUpdateTask implements Callable {
    public final ConfigDao dao;
    public final long timestampMillis;
    public final String tag;

    public TimestampUpdateTask(ConfigDao dao, long timestampMillis, String tag) {
        this.dao = dao;
        this.timestampMillis = timestampMillis;
        this.tag = tag;
    }

    @Override
    public final Object call() {
        g2.g statement = this.dao.updateTimestampStatement.acquire();
        // The timestamp is handed to the statement at position 1 and the tag at position 2.
        statement.B(1, this.timestampMillis);
        statement.y(2, this.tag);
        try {
            this.dao.database.beginTransaction();
            try {
                statement.v();
                // The transaction is marked successful only if the preceding call returned
                // normally. If that call throws, endTransaction runs without this mark and the
                // write is not committed.
                this.dao.database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                this.dao.database.endTransaction();
            }
        } finally {
            this.dao.updateTimestampStatement.release(statement);
        }
    }
}
