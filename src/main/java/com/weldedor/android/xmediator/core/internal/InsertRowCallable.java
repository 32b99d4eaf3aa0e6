/*
 * Inserts one WaterfallResultEntity through the DAO's insert adapter inside a database transaction
 * and returns Unit.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class InsertRowCallable implements Callable {
    public final WaterfallResultDaoImpl database;
    public final WaterfallResultEntity entity;

    public InsertRowCallable(WaterfallResultDaoImpl database, WaterfallResultEntity entity) {
        this.database = database;
        this.entity = entity;
    }

    @Override
    public final Object call() {
        this.database.database.beginTransaction();
        try {
            this.database.insertAdapter.insert(this.entity);
            this.database.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.database.database.endTransaction();
        }
    }
}
