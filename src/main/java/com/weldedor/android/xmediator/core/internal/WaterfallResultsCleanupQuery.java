/*
 * Room statement that deletes waterfall_results rows except the newest ones at or after a given
 * timestamp; the first ? is the minimum timestamp and the second is how many rows to keep.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WaterfallResultsCleanupQuery extends SharedSQLiteStatement {
    public WaterfallResultsCleanupQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        // e.g. binding 1000 and 50 keeps at most the 50 newest rows with timestamp >= 1000 and
        // deletes every other row, including all rows older than 1000.
        return "delete from  waterfall_results \n                        where id NOT IN (\n                            select id from waterfall_results \n                            where timestamp >= ?\n                            order by timestamp desc limit ?)";
    }
}
