/*
 * Shared Room statement that sets one impression's duration by its id.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateImpressionDurationQuery extends SharedSQLiteStatement {
    public UpdateImpressionDurationQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // The duration is bound first and the id second; an unknown id updates no row.
        return "UPDATE impressions SET duration = ? WHERE id = ?";
    }
}
