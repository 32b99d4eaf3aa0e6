/*
 * Runs one prepared update on the session-stats database inside a transaction. The double value is
 * bound to the first parameter and the key to the second. The statement is borrowed from the
 * database's shared update statement holder and released in every case.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

import sqlitedb.SqlStatement;

public final class StatementUpdateTask implements Callable {

    public final SessionStatsDatabaseImpl database;

    public final double value;

    public final String key;

    public StatementUpdateTask(
            final SessionStatsDatabaseImpl database,
            final double value,
            final String key
    ) {
        this.database = database;
        this.value = value;
        this.key = key;
    }

    @Override
    public final Object call() {
            SqlStatement _stmt = this.database.updateStatement.acquire();
            _stmt.bindDouble(1, this.value);
            _stmt.bindString(2, this.key);

            Unit result;
            try {
                this.database.database.beginTransaction();

                try {
                    _stmt.executeUpdateDelete();
                    // The transaction is marked successful only after the update returns, so an
                    // exception ends it without committing.
                    this.database.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    this.database.database.endTransaction();
                }
            } finally {
                // Released even if starting the transaction throws, so the shared statement can be
                // acquired again.
                this.database.updateStatement.release(_stmt);
            }

            return result;
        }
}
