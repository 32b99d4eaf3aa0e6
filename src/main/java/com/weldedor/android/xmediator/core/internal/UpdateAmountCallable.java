/*
 * Updates a session's amount on the session-stats database. It takes the shared prepared
 * statement, binds the revenue and then the session id, and runs the statement inside a
 * transaction. The statement is released in the outer finally, even when the transaction work
 * throws, so the prepared statement goes back to its holder.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class UpdateAmountCallable implements Callable {

    public final SessionStatsDatabaseImpl database;
    public final double revenue;
    public final String sessionId;

    public UpdateAmountCallable(
            SessionStatsDatabaseImpl database,
            double revenue,
            String sessionId
    ) {
        this.database = database;
        this.revenue = revenue;
        this.sessionId = sessionId;
    }

    @Override
    public final Object call() {
        g2.g statement = this.database.__preparedStmtOfUpdateAmount.acquire();
        statement.O(1, this.revenue);
        statement.y(2, this.sessionId);

        Unit result;
        try {
            this.database.__db.beginTransaction();

            try {
                statement.v();
                // This is reached only if the statement call returns normally; otherwise
                // endTransaction closes the transaction without marking it successful, so the
                // update is rolled back.
                this.database.__db.setTransactionSuccessful();
                result = Unit.a;
            } finally {
                this.database.__db.endTransaction();
            }
        } finally {
            this.database.__preparedStmtOfUpdateAmount.release(statement);
        }
        return result;
    }
}
