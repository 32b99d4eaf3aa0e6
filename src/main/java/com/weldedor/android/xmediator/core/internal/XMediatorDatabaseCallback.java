package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Room open helper for the waterfall_results and impression_details tables.
 */
public final class XMediatorDatabaseCallback extends androidx.room.w_2 {
    public final XMediatorDatabase_Impl database;

    public XMediatorDatabaseCallback(XMediatorDatabase_Impl database) {
        super(5);
        this.database = database;
    }

    @Override
    public void dropAllTables(g2.a_2 db) {
        // Only the two data tables are dropped; room_master_table is left in place. Callbacks are
        // then told about the destructive migration.
        db.L("DROP TABLE IF EXISTS `waterfall_results`");
        db.L("DROP TABLE IF EXISTS `impression_details`");
        // A null callback list means no one is notified, not an error.
        List mCallbacks = XMediatorDatabase_Impl.getCallbacks(database);
        if (mCallbacks != null) {
            Iterator it = mCallbacks.iterator();
            while (it.hasNext()) {
                ((androidx.room.s_2) it.next()).onDestructiveMigration(db);
            }
        }
    }

    @Override
    public void onCreate(g2.a_2 db) {
        List mCallbacks = XMediatorDatabase_Impl.getCallbacksList(database);
        if (mCallbacks != null) {
            Iterator it = mCallbacks.iterator();
            while (it.hasNext()) {
                ((androidx.room.s_2) it.next()).onCreate(db);
            }
        }
    }

    @Override
    public void onOpen(g2.a_2 db) {
        // The database reference and the invalidation tracker are set up before any callback runs,
        // so callbacks see an opened database.
        XMediatorDatabase_Impl.setDatabase(database, db);
        XMediatorDatabase_Impl.initInvalidationTracker(database, db);
        List mCallbacks = XMediatorDatabase_Impl.getCallbacksView(database);
        if (mCallbacks != null) {
            Iterator it = mCallbacks.iterator();
            while (it.hasNext()) {
                ((androidx.room.s_2) it.next()).onOpen(db);
            }
        }
    }

    @Override
    public void onPostMigrate(g2.a_2 db) {
    }

    @Override
    public void onPreMigrate(g2.a_2 db) {
        r4.a_2.y(db);
    }

    @Override
    public androidx.room.x_2 onValidateSchema(g2.a_2 db) {
        // Each map must list every column of createAllTables with the same type, not-null flag and
        // primary-key position. A change in one place without the other fails validation. The
        // capacities 8 and 6 match the column counts.
        HashMap hashMap = new HashMap(8);
        hashMap.put("id", new d2.a_2(1, 1, "id", "INTEGER", null, true));
        hashMap.put("ad_unit", new d2.a_2(0, 1, "ad_unit", "TEXT", null, true));
        hashMap.put("ad_type", new d2.a_2(0, 1, "ad_type", "TEXT", null, true));
        hashMap.put("network", new d2.a_2(0, 1, "network", "TEXT", null, true));
        hashMap.put("session_counter", new d2.a_2(0, 1, "session_counter", "INTEGER", null, true));
        hashMap.put("ecpm", new d2.a_2(0, 1, "ecpm", "REAL", null, true));
        hashMap.put("latency", new d2.a_2(0, 1, "latency", "INTEGER", null, true));
        hashMap.put("timestamp", new d2.a_2(0, 1, "timestamp", "INTEGER", null, true));
        d2.e_2 expectedWaterfall = new d2.e_2("waterfall_results", hashMap, new HashSet(0), new HashSet(0));
        d2.e_2 foundWaterfall = d2.e_2.a(db, "waterfall_results");
        // waterfall_results is checked first. If it differs, impression_details is never checked
        // and the message names only waterfall_results.
        if (expectedWaterfall.equals(foundWaterfall)) {
            HashMap hashMap2 = new HashMap(6);
            hashMap2.put("id", new d2.a_2(1, 1, "id", "INTEGER", null, true));
            hashMap2.put("ad_unit", new d2.a_2(0, 1, "ad_unit", "TEXT", null, true));
            hashMap2.put("session_counter", new d2.a_2(0, 1, "session_counter", "INTEGER", null, true));
            hashMap2.put("time_to_show", new d2.a_2(0, 1, "time_to_show", "INTEGER", null, true));
            hashMap2.put("ad_type", new d2.a_2(0, 1, "ad_type", "TEXT", null, true));
            hashMap2.put("timestamp", new d2.a_2(0, 1, "timestamp", "INTEGER", null, true));
            d2.e_2 expectedImpressions = new d2.e_2("impression_details", hashMap2, new HashSet(0), new HashSet(0));
            d2.e_2 foundImpressions = d2.e_2.a(db, "impression_details");
            // Validation passes, with a null message, only when both tables match.
            return !expectedImpressions.equals(foundImpressions) ? new androidx.room.x_2(false, "impression_details(com.drabenex.xmediator.core.infrastructure.room.ImpressionDetailsEntity).\n Expected:\n" + expectedImpressions + "\n Found:\n" + foundImpressions) : new androidx.room.x_2(true, null);
        }
        return new androidx.room.x_2(false, "waterfall_results(com.drabenex.xmediator.core.infrastructure.room.WaterfallResultEntity).\n Expected:\n" + expectedWaterfall + "\n Found:\n" + foundWaterfall);
    }

    @Override
    public void createAllTables(g2.a_2 db) {
        // Column names, types and NOT NULL flags must stay in step with the maps in
        // onValidateSchema.
        db.L("CREATE TABLE IF NOT EXISTS `waterfall_results` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_unit` TEXT NOT NULL, `ad_type` TEXT NOT NULL, `network` TEXT NOT NULL, `session_counter` INTEGER NOT NULL, `ecpm` REAL NOT NULL, `latency` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.L("CREATE TABLE IF NOT EXISTS `impression_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_unit` TEXT NOT NULL, `session_counter` INTEGER NOT NULL, `time_to_show` INTEGER NOT NULL, `ad_type` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.L("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row with id 42, even if table creation runs again.
        db.L("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8076848e50679fe2826e679ee79c8698')");
    }
}
