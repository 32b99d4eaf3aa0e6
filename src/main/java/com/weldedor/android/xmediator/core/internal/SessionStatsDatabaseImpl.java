/*
 * Session stats store backed by Room. It builds every insert and update statement holder from one
 * database at construction. Only updateSessionStat is defined here. It binds two dates and a
 * session id to the updateSessionStats statement, runs it inside a transaction, and releases the
 * statement afterwards.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase;

public final class SessionStatsDatabaseImpl implements SessionStore {
    public final androidx.room.RoomDatabase database;
    public final ApoImpressionUpdateStatement apoImpressionUpdate;
    public final UpdateApoClosesQuery updateApoCloses;
    public final UpdateBanImpressionStatsQuery updateBanImpression;
    public final UpdateIttImpsQuery updateIttImps;
    public final UpdateNativeImpressionQuery updateNativeImpression;
    public final UpdateRewardedImpsQuery updateRewardedImps;
    public final UpdateSessionStatsQuery updateSessionStats;
    public final SegmentationSessionUpdateQuery segmentationUpdate;
    public final SessionStatsInserter inserter;
    public final SessionStatsUpdateQuery sessionStatsUpdate;

    public SessionStatsDatabaseImpl(SessionStatsDatabase database) {
        this.database = database;
        this.inserter = new SessionStatsInserter(database);
        this.updateSessionStats = new UpdateSessionStatsQuery(database);
        this.updateBanImpression = new UpdateBanImpressionStatsQuery(database);
        this.updateIttImps = new UpdateIttImpsQuery(database);
        this.updateRewardedImps = new UpdateRewardedImpsQuery(database);
        this.apoImpressionUpdate = new ApoImpressionUpdateStatement(database);
        this.segmentationUpdate = new SegmentationSessionUpdateQuery(database);
        this.sessionStatsUpdate = new SessionStatsUpdateQuery(database);
        this.updateApoCloses = new UpdateApoClosesQuery(database);
        this.updateNativeImpression = new UpdateNativeImpressionQuery(database);
    }

    public final void updateSessionStat(String sessionId, long startDate, long endDate) {
        // This is Room's check that the blocking call is not made from within a suspending
        // transaction.
        database.assertNotSuspendingTransaction();
        g2.g statement = updateSessionStats.acquire();
        // The binding order is startDate to 1, endDate to 2 and sessionId to 3, so the statement's
        // placeholders must follow that order.
        statement.B(1, startDate);
        statement.B(2, endDate);
        statement.y(3, sessionId);
        try {
            // If the statement throws, endTransaction runs without setTransactionSuccessful and
            // the update is rolled back.
            database.beginTransaction();
            try {
                statement.v();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // The statement is returned in the outer finally, so it is released even if beginning
            // the transaction throws.
            updateSessionStats.release(statement);
        }
    }
}
