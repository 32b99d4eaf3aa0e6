/*
 * Runs a Room query on the session stats database and returns the first column of each row as a
 * list of strings. The caller supplies the prepared statement, and call owns its cleanup.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class StringListQuery implements Callable {

    public final SessionStatsDatabaseImpl dao;

    public final androidx.room.z_2 query;

    public StringListQuery(SessionStatsDatabaseImpl sessionStatsDatabaseImpl, androidx.room.z_2 query) {
        this.dao = sessionStatsDatabaseImpl;
        this.query = query;
    }

    @Override
    public final Object call() {
        androidx.room.z_2 statement = this.query;
        Cursor cursor = database.KeyFetcher.query(this.dao.db, statement, false);
        try {
            // The list is sized to the cursor's row count; columns after the first are ignored.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            cursor.close();
            statement.release();
            return arrayList;
        } catch (Throwable th) {
            // The failure path closes the cursor and releases the statement before rethrowing, as
            // the success path does.
            cursor.close();
            statement.release();
            throw th;
        }
    }
}
