/*
 * Runs one prepared SQL statement from the dao's deleteHelper inside a transaction, binding the
 * double value to the first parameter and the key to the second. The statement is released whether
 * the update succeeds or fails, and Unit is returned on success.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DoubleValueUpdate implements Callable {
    public final PurchaseDao dao;
    public final double value;
    public final String key;

    public DoubleValueUpdate(PurchaseDao dao, double value, String key) {
        this.dao = dao;
        this.value = value;
        this.key = key;
    }

    @Override
    public final Object call() {
        SupportSQLiteStatement upstream = this.dao.deleteHelper.acquire();
        upstream.bindDouble(1, this.value);
        upstream.bindString(2, this.key);
        Unit result;
        try {
            this.dao.database.beginTransaction();
            try {
                upstream.executeUpdateDelete();
                // The transaction is marked successful only after the statement has run. If the
                // statement throws, endTransaction rolls the work back and the exception
                // propagates.
                this.dao.database.setTransactionSuccessful();
                result = Unit.INSTANCE;
            } finally {
                this.dao.database.endTransaction();
            }
        } finally {
            this.dao.deleteHelper.release(upstream);
        }
        return result;
    }
}
