package com.drabenex.xmediator.core.infrastructure.room;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Purges waterfall_results: binds the cutoff timestamp first and the number of rows to keep second.
 */
public final class DeleteBySessionStatement extends SharedSQLiteStatement {
    public static final String QUERY = "delete from waterfall_results where timestamp < ? or id not in (select id from waterfall_results order by timestamp desc limit ?)";

    public DeleteBySessionStatement(@NonNull RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public String createQuery() {
        return QUERY;
    }
}
