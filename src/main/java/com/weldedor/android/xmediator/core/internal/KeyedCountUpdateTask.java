/*
 * Runs the DAO's shared update-count-by-key statement for one key and count inside a transaction,
 * returning Unit. The statement is acquired from the DAO and released in the outer finally, so it
 * is returned even when the update or the transaction throws.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class KeyedCountUpdateTask implements Callable {
    public final SessionStatsDao2 dao;
    public final String key;
    public final int count;

    public KeyedCountUpdateTask(SessionStatsDao2 sessionStatsDao2, String str, int i) {
        this.dao = sessionStatsDao2;
        this.key = str;
        this.count = i;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        SupportSQLiteStatement statement = this.dao.updateCountByKeyStatement.acquire();
        // Bind positions 1 and 2 must match the placeholder order in the statement's SQL.
        statement.bindString(1, this.key);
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
            this.dao.updateCountByKeyStatement.release(statement);
        }
        return result;
    }
}
