/*
 * Inserts one SessionStatsEntity through the database's insertion adapter inside a transaction,
 * packaged as a Callable so an executor can run it.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class EntityInsertCallable implements Callable {
    public final SessionStatsDatabaseImpl database;
    public final SessionStatsEntity entity;

    public EntityInsertCallable(SessionStatsDatabaseImpl sessionStatsDatabaseImpl, SessionStatsEntity sessionStatsEntity) {
        this.database = sessionStatsDatabaseImpl;
        this.entity = sessionStatsEntity;
    }

    @Override
    public final Object call() {
        this.database.db.beginTransaction();
        try {
            this.database.insertionAdapter.insert(this.entity);
            // Marked successful only after insert returns. If insert throws, endTransaction in the
            // finally block runs without the mark, so the transaction is rolled back and the
            // exception propagates to the caller.
            this.database.db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.database.db.endTransaction();
        }
    }
}
