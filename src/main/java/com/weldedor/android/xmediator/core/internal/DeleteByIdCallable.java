/*
 * Deletes one row by id inside a database transaction. It uses a statement borrowed from the DAO's
 * statement pool and hands it back in the finally block, whether the delete succeeds or throws.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;
import sqlite.SessionStatsDao;

public final class DeleteByIdCallable implements Callable {
    public final SessionStatsDao2 dao;
    public final long id;

    public DeleteByIdCallable(SessionStatsDao2 sessionStatsDao2, long j) {
        this.dao = sessionStatsDao2;
        this.id = j;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // The statement is acquired before the try, so if acquire itself throws there is nothing
        // to release.
        SessionStatsDao statementACQUIRE = this.dao.statement.acquire();
        statementACQUIRE.bindLong(1, this.id);
        try {
            this.dao.database.beginTransaction();
            try {
                statementACQUIRE.executeUpdateDelete();
                // Marking success before endTransaction is what commits the delete. If
                // executeUpdateDelete throws, endTransaction runs without it, the change is rolled
                // back, and the error is rethrown.
                this.dao.database.setTransactionSuccessful();
                Unit unit = Unit.INSTANCE;
                this.dao.database.endTransaction();
                return unit;
            } catch (Throwable th) {
                this.dao.database.endTransaction();
                throw th;
            }
        } finally {
            this.dao.statement.release(statementACQUIRE);
        }
    }
}
