/*
 * Updates the value stored for a key through the DAO's prepared statement inside a transaction and
 * returns Unit.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

import sqlite.BoundStatement;

public final class UpdateValueCallable implements Callable {
    public final ConfigDao dao;
    public final double value;
    public final String key;

    public UpdateValueCallable(ConfigDao configDao, double value, String key) {
        this.dao = configDao;
        this.value = value;
        this.key = key;
    }

    @Override
    public final Object call() {
        BoundStatement acquire = this.dao.__preparedStmtOfUpdateValueByKey.acquire();
        // Binds the value to parameter 1 and the key to parameter 2, so the prepared SQL must use
        // that placeholder order.
        acquire.bindDouble(1, this.value);
        acquire.bindString(2, this.key);
        Unit result;
        try {
            this.dao.__db.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                // Marking success before endTransaction commits the update; if executeUpdateDelete
                // throws, this step is skipped and endTransaction rolls the change back.
                this.dao.__db.setTransactionSuccessful();
                result = Unit.INSTANCE;
            } finally {
                this.dao.__db.endTransaction();
            }
        } finally {
            // The statement goes back to the DAO's holder even when the transaction fails, so it
            // can be acquired again.
            this.dao.__preparedStmtOfUpdateValueByKey.release(acquire);
        }
        return result;
    }
}
