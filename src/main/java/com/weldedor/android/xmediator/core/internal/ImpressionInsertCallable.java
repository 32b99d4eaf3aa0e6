/*
 * Inserts one ImpressionEntity through the DAO's insert adapter inside a database transaction and
 * returns Unit when done.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room.ImpressionEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ImpressionInsertCallable implements Callable {
    public final SessionStatsDao2 dao;
    public final ImpressionEntity entity;

    public ImpressionInsertCallable(SessionStatsDao2 sessionStatsDao2, ImpressionEntity impressionEntity) {
        this.dao = sessionStatsDao2;
        this.entity = impressionEntity;
    }

    @Override
    public final Object call() {
        SessionStatsDao2 sessionStatsDao = this.dao;
        sessionStatsDao.database.beginTransaction();
        try {
            sessionStatsDao.insertAdapter.insert(this.entity);
            // Marking the transaction successful before endTransaction is what commits the insert;
            // if insert throws, the finally block ends the transaction without that mark, so
            // nothing is committed.
            sessionStatsDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            sessionStatsDao.database.endTransaction();
        }
    }
}
