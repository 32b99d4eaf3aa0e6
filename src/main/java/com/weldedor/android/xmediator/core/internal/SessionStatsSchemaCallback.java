/*
 * Room open-helper delegate for a session statistics database at schema version 5. createAllTables
 * builds three tables (session stats, purchases and impressions), each with one index, and stores
 * Room's identity hash. dropAllTables removes those tables and then fires destructive-migration
 * callbacks, while onCreate and onOpen forward to callbacks registered on the database object;
 * onOpen first hands the opened connection to that object. onValidateSchema builds the expected
 * layout of each table by hand, reads the real one from the database and returns a failure for the
 * first table that differs. The SQL in createAllTables and the expectations in onValidateSchema
 * describe the same tables, so any change to one must be made to the other.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase_Impl;

import dbutil.KeyFetcher;

import schema.ColumnInfo;
import schema.IndexInfo;
import schema.TableSchema;

import sqlite.SqlDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class SessionStatsSchemaCallback extends RoomOpenHelper.Delegate {
    /**
     * Database object that supplies the create, open and drop callback lists and receives the
     * connection in onOpen.
     */
    public final SessionStatsDatabase_Impl database;

    public SessionStatsSchemaCallback(SessionStatsDatabase_Impl impl) {
        // Schema version handed to the Room delegate; it and the identity hash written in
        // createAllTables describe this exact layout, so both must change when the tables change.
        super(5);
        this.database = impl;
    }

    @Override
    public final void createAllTables(SqlDatabase db) {
        // IF NOT EXISTS lets this run against a file that already has the table; every column is
        // NOT NULL and session_id is the primary key.
        db.execSql(
            "CREATE TABLE IF NOT EXISTS `segmentation_session_stats` (`session_id` TEXT NOT NULL, `started_at` INTEGER NOT NULL, `active_duration` INTEGER NOT NULL, `total_duration` INTEGER NOT NULL, `ban_imps` INTEGER NOT NULL, `sum_ban_ecpm` REAL NOT NULL, `itt_imps` INTEGER NOT NULL, `sum_itt_ecpm` REAL NOT NULL, `itt_closes` INTEGER NOT NULL, `sum_itt_duration` INTEGER NOT NULL, `rew_imps` INTEGER NOT NULL, `sum_rew_ecpm` REAL NOT NULL, `rew_closes` INTEGER NOT NULL, `sum_rew_duration` INTEGER NOT NULL, `apo_imps` INTEGER NOT NULL, `sum_apo_ecpm` REAL NOT NULL, `apo_closes` INTEGER NOT NULL, `sum_apo_duration` INTEGER NOT NULL, `nat_imps` INTEGER NOT NULL, `sum_nat_ecpm` REAL NOT NULL, PRIMARY KEY(`session_id`))");
        db.execSql(
            "CREATE INDEX IF NOT EXISTS `index_segmentation_session_stats_started_at` ON `segmentation_session_stats` (`started_at`)");
        // amount_usd, sku and name are the only nullable columns here, which onValidateSchema
        // mirrors by passing false as the last ColumnInfo argument for them.
        db.execSql(
            "CREATE TABLE IF NOT EXISTS `purchases` (`id` TEXT NOT NULL, `session_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `amount` REAL NOT NULL, `currency` TEXT NOT NULL, `amount_usd` REAL, `sku` TEXT, `name` TEXT, PRIMARY KEY(`id`))");
        db.execSql(
            "CREATE INDEX IF NOT EXISTS `index_purchases_date` ON `purchases` (`date`)");
        // The DEFAULT clause on session_id must match the default value that onValidateSchema
        // expects for that column, or validation reports a mismatch.
        db.execSql(
            "CREATE TABLE IF NOT EXISTS `impressions` (`id` TEXT NOT NULL, `session_id` TEXT NOT NULL DEFAULT '', `date` INTEGER NOT NULL, `placement_id` TEXT NOT NULL, `ad_type` TEXT NOT NULL, `ecpm` REAL NOT NULL, `ad_space` TEXT, `duration` INTEGER, PRIMARY KEY(`id`))");
        db.execSql(
            "CREATE INDEX IF NOT EXISTS `index_impressions_date` ON `impressions` (`date`)");
        // Room keeps its identity hash in row 42 of this table and compares it with the hash it
        // expects when the database is opened.
        db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f68ecef7fc4f64e161cd87fb61ab1528')");
    }

    @Override
    public final void dropAllTables(SqlDatabase db) {
        // Tables are dropped before the callbacks run, so an onDestructiveMigration callback sees
        // a database without these tables.
        db.execSql("DROP TABLE IF EXISTS `segmentation_session_stats`");
        db.execSql("DROP TABLE IF EXISTS `purchases`");
        db.execSql("DROP TABLE IF EXISTS `impressions`");
        // A null callback list is skipped rather than iterated, so registering no callbacks is
        // allowed.
        List callbacks = SessionStatsDatabase_Impl.getDropCallbacks(this.database);
        if (callbacks != null) {
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onDestructiveMigration(db);
            }
        }
    }

    @Override
    public final void onCreate(SqlDatabase db) {
        // Runs after Room has created the tables; each registered callback gets the same
        // connection in list order.
        List callbacks = SessionStatsDatabase_Impl.getCreateCallbacks(this.database);
        if (callbacks != null) {
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onCreate(db);
            }
        }
    }

    @Override
    public final void onOpen(SqlDatabase db) {
        // The connection is handed to the database object and its init runs before any open
        // callback, so callbacks fire on an already prepared database.
        SessionStatsDatabase_Impl.attachOpenedDatabase(this.database, db);
        SessionStatsDatabase_Impl.initOpenedDatabase(this.database, db);
        List callbacks = SessionStatsDatabase_Impl.getOpenCallbacks(this.database);
        if (callbacks != null) {
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onOpen(db);
            }
        }
    }

    @Override
    public final void onPostMigrate(SqlDatabase db) {
    }

    /**
     * Room calls this before applying migrations; the matching onPostMigrate does nothing.
     */
    @Override
    public final void onPreMigrate(SqlDatabase db) {
        KeyFetcher.prepareMigration(db);
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SqlDatabase db) {
        // Capacity 20 matches the 20 columns of the stats table. Across these ColumnInfo calls the
        // first int is 1 only for the primary key column and 0 otherwise, and the final flag is
        // true exactly for the NOT NULL columns.
        HashMap hashMap = new HashMap(20);
        hashMap.put("session_id", new ColumnInfo(1, 1, "session_id", "TEXT", (String) null, true));
        hashMap.put("started_at", new ColumnInfo(0, 1, "started_at", "INTEGER", (String) null, true));
        hashMap.put("active_duration", new ColumnInfo(0, 1, "active_duration", "INTEGER", (String) null, true));
        hashMap.put("total_duration", new ColumnInfo(0, 1, "total_duration", "INTEGER", (String) null, true));
        hashMap.put("ban_imps", new ColumnInfo(0, 1, "ban_imps", "INTEGER", (String) null, true));
        hashMap.put("sum_ban_ecpm", new ColumnInfo(0, 1, "sum_ban_ecpm", "REAL", (String) null, true));
        hashMap.put("itt_imps", new ColumnInfo(0, 1, "itt_imps", "INTEGER", (String) null, true));
        hashMap.put("sum_itt_ecpm", new ColumnInfo(0, 1, "sum_itt_ecpm", "REAL", (String) null, true));
        hashMap.put("itt_closes", new ColumnInfo(0, 1, "itt_closes", "INTEGER", (String) null, true));
        hashMap.put("sum_itt_duration", new ColumnInfo(0, 1, "sum_itt_duration", "INTEGER", (String) null, true));
        hashMap.put("rew_imps", new ColumnInfo(0, 1, "rew_imps", "INTEGER", (String) null, true));
        hashMap.put("sum_rew_ecpm", new ColumnInfo(0, 1, "sum_rew_ecpm", "REAL", (String) null, true));
        hashMap.put("rew_closes", new ColumnInfo(0, 1, "rew_closes", "INTEGER", (String) null, true));
        hashMap.put("sum_rew_duration", new ColumnInfo(0, 1, "sum_rew_duration", "INTEGER", (String) null, true));
        hashMap.put("apo_imps", new ColumnInfo(0, 1, "apo_imps", "INTEGER", (String) null, true));
        hashMap.put("sum_apo_ecpm", new ColumnInfo(0, 1, "sum_apo_ecpm", "REAL", (String) null, true));
        hashMap.put("apo_closes", new ColumnInfo(0, 1, "apo_closes", "INTEGER", (String) null, true));
        hashMap.put("sum_apo_duration", new ColumnInfo(0, 1, "sum_apo_duration", "INTEGER", (String) null, true));
        hashMap.put("nat_imps", new ColumnInfo(0, 1, "nat_imps", "INTEGER", (String) null, true));
        hashMap.put("sum_nat_ecpm", new ColumnInfo(0, 1, "sum_nat_ecpm", "REAL", (String) null, true));
        // The first set stays empty and the second holds the single ascending started_at index
        // that createAllTables creates.
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(1);
        hashSet2.add(new IndexInfo("index_segmentation_session_stats_started_at", Arrays.asList(new String[]{"started_at"}), Arrays.asList(new String[]{"ASC"}), false));
        TableSchema expectedStats = new TableSchema("segmentation_session_stats", hashMap, hashSet, hashSet2);
        // The on-disk layout is read and compared with equals; on a mismatch the method returns at
        // once with both layouts in the message, so later tables are not checked.
        TableSchema existingStats = TableSchema.read(db, "segmentation_session_stats");
        if (!expectedStats.equals(existingStats)) {
            return new RoomOpenHelper.ValidationResult(false, "segmentation_session_stats(com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsEntity).\n Expected:\n" + expectedStats + "\n Found:\n" + existingStats);
        }

        // Same pattern for purchases: eight columns with id as the primary key.
        HashMap hashMap2 = new HashMap(8);
        hashMap2.put("id", new ColumnInfo(1, 1, "id", "TEXT", (String) null, true));
        hashMap2.put("session_id", new ColumnInfo(0, 1, "session_id", "TEXT", (String) null, true));
        hashMap2.put("date", new ColumnInfo(0, 1, "date", "INTEGER", (String) null, true));
        hashMap2.put("amount", new ColumnInfo(0, 1, "amount", "REAL", (String) null, true));
        hashMap2.put("currency", new ColumnInfo(0, 1, "currency", "TEXT", (String) null, true));
        hashMap2.put("amount_usd", new ColumnInfo(0, 1, "amount_usd", "REAL", (String) null, false));
        hashMap2.put("sku", new ColumnInfo(0, 1, "sku", "TEXT", (String) null, false));
        hashMap2.put("name", new ColumnInfo(0, 1, "name", "TEXT", (String) null, false));
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(1);
        hashSet4.add(new IndexInfo("index_purchases_date", Arrays.asList(new String[]{"date"}), Arrays.asList(new String[]{"ASC"}), false));
        TableSchema expectedPurchases = new TableSchema("purchases", hashMap2, hashSet3, hashSet4);
        TableSchema existingPurchases = TableSchema.read(db, "purchases");
        if (!expectedPurchases.equals(existingPurchases)) {
            return new RoomOpenHelper.ValidationResult(false, "purchases(com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchaseEntity).\n Expected:\n" + expectedPurchases + "\n Found:\n" + existingPurchases);
        }

        // Impressions: eight columns with id as the primary key and a date index.
        HashMap hashMap3 = new HashMap(8);
        hashMap3.put("id", new ColumnInfo(1, 1, "id", "TEXT", (String) null, true));
        // The fifth argument is the column default, written as the same SQL literal used in the
        // CREATE TABLE statement.
        hashMap3.put("session_id", new ColumnInfo(0, 1, "session_id", "TEXT", "''", true));
        hashMap3.put("date", new ColumnInfo(0, 1, "date", "INTEGER", (String) null, true));
        hashMap3.put("placement_id", new ColumnInfo(0, 1, "placement_id", "TEXT", (String) null, true));
        hashMap3.put("ad_type", new ColumnInfo(0, 1, "ad_type", "TEXT", (String) null, true));
        hashMap3.put("ecpm", new ColumnInfo(0, 1, "ecpm", "REAL", (String) null, true));
        hashMap3.put("ad_space", new ColumnInfo(0, 1, "ad_space", "TEXT", (String) null, false));
        hashMap3.put("duration", new ColumnInfo(0, 1, "duration", "INTEGER", (String) null, false));
        HashSet hashSet5 = new HashSet(0);
        HashSet hashSet6 = new HashSet(1);
        hashSet6.add(new IndexInfo("index_impressions_date", Arrays.asList(new String[]{"date"}), Arrays.asList(new String[]{"ASC"}), false));
        TableSchema expectedImpressions = new TableSchema("impressions", hashMap3, hashSet5, hashSet6);
        TableSchema existingImpressions = TableSchema.read(db, "impressions");
        if (!expectedImpressions.equals(existingImpressions)) {
            return new RoomOpenHelper.ValidationResult(false, "impressions(com.drabenex.xmediator.core.domain.segmentation.impressions.repository.room.ImpressionEntity).\n Expected:\n" + expectedImpressions + "\n Found:\n" + existingImpressions);
        }
        // Reached only when all three tables matched; a passing result carries no message.
        return new RoomOpenHelper.ValidationResult(true, (String) null);
    }
}
