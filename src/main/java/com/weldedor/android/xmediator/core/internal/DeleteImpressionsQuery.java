/*
 * Room statement that deletes impression rows whose date is earlier than the single bound
 * parameter, which the caller binds before executing.
 */
package com.weldedor.android.xmediator.core.internal;

public final class DeleteImpressionsQuery extends androidx.room.SharedSQLiteStatement {
    public DeleteImpressionsQuery(androidx.room.RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM impressions WHERE date < ?";
    }
}
