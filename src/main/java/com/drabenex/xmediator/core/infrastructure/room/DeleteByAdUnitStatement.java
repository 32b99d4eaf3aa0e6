package com.drabenex.xmediator.core.infrastructure.room;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Purges impression_details: binds the cutoff timestamp first and the number of rows to keep
 * second.
 */
public final class DeleteByAdUnitStatement extends SharedSQLiteStatement {
    public static final String QUERY = "delete from impression_details where timestamp < ? or id not in (select id from impression_details order by timestamp desc limit ?)";

    public DeleteByAdUnitStatement(@NonNull RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public String createQuery() {
        return QUERY;
    }
}
