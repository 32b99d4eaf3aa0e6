/*
 * Writes a new value for a named entry in the session stats database when called, binding the
 * value and name into a shared prepared update statement and running it inside a transaction.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

import sqlite.SqlStatement;

public final class ValueUpdateCallable implements Callable {
    public final String name;
    public final double value;
    public final SessionStatsDatabaseImpl sessionStatsDatabase;

    public ValueUpdateCallable(SessionStatsDatabaseImpl sessionStatsDatabaseImpl, double d, String str) {
        this.sessionStatsDatabase = sessionStatsDatabaseImpl;
        this.value = d;
        this.name = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // The statement comes from a shared holder and is released in the outer finally, even when
        // execution or the transaction fails, so later callers can reuse it.
        SqlStatement statement = this.sessionStatsDatabase.updateValueStatement.acquire();
        // Placeholder 1 takes the value and placeholder 2 the name, in the order the statement
        // expects them.
        statement.bindDouble(1, this.value);
        statement.bindString(2, this.name);
        try {
            this.sessionStatsDatabase.database.beginTransaction();
            try {
                statement.execute();
                // The transaction is marked successful only after execute returns; if execute
                // throws, endTransaction runs without that mark and the change is rolled back.
                this.sessionStatsDatabase.database.setTransactionSuccessful();
                return Unit.a;
            } finally {
                this.sessionStatsDatabase.database.endTransaction();
            }
        } finally {
            this.sessionStatsDatabase.updateValueStatement.release(statement);
        }
    }
}
