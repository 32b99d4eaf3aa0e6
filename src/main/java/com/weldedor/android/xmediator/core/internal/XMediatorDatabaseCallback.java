/*
 * Room open-helper delegate for a database with two tables, waterfall_results and
 * impression_details. Room calls these hooks when it creates, opens, migrates or validates the
 * database. createAllTables holds the table definitions, and onValidateSchema repeats them as
 * expected TableInfo objects. The two must describe the same columns, or opening fails validation.
 * Each lifecycle hook, after its own work, passes the event on to the database's registered
 * callbacks when any exist.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase_Impl;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class XMediatorDatabaseCallback extends RoomOpenHelper.Delegate {
    public final XMediatorDatabase_Impl database;

    public XMediatorDatabaseCallback(XMediatorDatabase_Impl database) {
        // Passes the schema version, 5, to Room's delegate.
        super(5);
        this.database = database;
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Both tables are dropped before the callbacks hear about the destructive migration, so
        // the callbacks see a database without them.
        db.execSQL("DROP TABLE IF EXISTS `waterfall_results`");
        db.execSQL("DROP TABLE IF EXISTS `impression_details`");
        // A null callback list is skipped, so the drop and create hooks work with no callbacks
        // registered.
        List mCallbacks = XMediatorDatabase_Impl.getCallbacks(database);
        if (mCallbacks != null) {
            Iterator it = mCallbacks.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onDestructiveMigration(db);
            }
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        List mCallbacks = XMediatorDatabase_Impl.getCallbacksList(database);
        if (mCallbacks != null) {
            Iterator it = mCallbacks.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onCreate(db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // The database reference and invalidation tracker are set up before any onOpen callback
        // runs, so callbacks can already use them.
        XMediatorDatabase_Impl.setDatabase(database, db);
        XMediatorDatabase_Impl.initInvalidationTracker(database, db);
        List mCallbacks = XMediatorDatabase_Impl.getCallbacksView(database);
        if (mCallbacks != null) {
            Iterator it = mCallbacks.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onOpen(db);
            }
        }
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops FTS sync triggers before migration. These tables are not FTS tables, so the call
        // is a general Room step.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each Column gives a name, a SQL type, a not-null flag, a primary-key position, a default
        // (null here) and a creation source. Only id has position 1, which marks it as the sole
        // primary key.
        HashMap waterfallColumns = new HashMap(8);
        waterfallColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        waterfallColumns.put("ad_unit", new TableInfo.Column("ad_unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        waterfallColumns.put("ad_type", new TableInfo.Column("ad_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        waterfallColumns.put("network", new TableInfo.Column("network", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        waterfallColumns.put("session_counter", new TableInfo.Column("session_counter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        waterfallColumns.put("ecpm", new TableInfo.Column("ecpm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        waterfallColumns.put("latency", new TableInfo.Column("latency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        waterfallColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both empty sets mean no foreign keys and no indices are expected. Adding either in
        // createAllTables needs a matching entry here.
        TableInfo expectedWaterfall = new TableInfo("waterfall_results", waterfallColumns, new HashSet(0), new HashSet(0));
        TableInfo foundWaterfall = TableInfo.read(db, "waterfall_results");
        // The waterfall table is checked first. On a mismatch, the method returns at once without
        // reading impression_details.
        if (expectedWaterfall.equals(foundWaterfall)) {
            HashMap impressionColumns = new HashMap(6);
            impressionColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            impressionColumns.put("ad_unit", new TableInfo.Column("ad_unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            impressionColumns.put("session_counter", new TableInfo.Column("session_counter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            impressionColumns.put("time_to_show", new TableInfo.Column("time_to_show", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            impressionColumns.put("ad_type", new TableInfo.Column("ad_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            impressionColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            TableInfo expectedImpressions = new TableInfo("impression_details", impressionColumns, new HashSet(0), new HashSet(0));
            TableInfo foundImpressions = TableInfo.read(db, "impression_details");
            // The failure text names the entity class and prints the expected and found table
            // descriptions, one after the other, for diagnosis.
            return !expectedImpressions.equals(foundImpressions) ? new RoomOpenHelper.ValidationResult(false, "impression_details(com.drabenex.xmediator.core.infrastructure.room.ImpressionDetailsEntity).\n Expected:\n" + expectedImpressions + "\n Found:\n" + foundImpressions) : new RoomOpenHelper.ValidationResult(true, null);
        }
        return new RoomOpenHelper.ValidationResult(false, "waterfall_results(com.drabenex.xmediator.core.infrastructure.room.WaterfallResultEntity).\n Expected:\n" + expectedWaterfall + "\n Found:\n" + foundWaterfall);
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS keeps a repeated call from failing on tables that already exist. Every
        // column is NOT NULL, matching the true flags used in validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `waterfall_results` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_unit` TEXT NOT NULL, `ad_type` TEXT NOT NULL, `network` TEXT NOT NULL, `session_counter` INTEGER NOT NULL, `ecpm` REAL NOT NULL, `latency` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `impression_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ad_unit` TEXT NOT NULL, `session_counter` INTEGER NOT NULL, `time_to_show` INTEGER NOT NULL, `ad_type` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row with id 42 stores the schema identity hash in room_master_table. Room
        // compares it with the hash it expects when the database opens, and INSERT OR REPLACE
        // overwrites any earlier row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8076848e50679fe2826e679ee79c8698')");
    }
}
