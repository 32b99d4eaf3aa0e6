/*
 * Room database implementation for the mediator: it builds the SQLite open helper around an
 * XMediatorDatabaseCallback and two schema identity strings, watches the `waterfall_results` and
 * `impression_details` tables for invalidation, empties both on request and hands out one lazily
 * created DAO. The companion's static helpers let outside code, such as the open callback, reach
 * the callback list, set the open database and start the invalidation tracker on it.
 */
package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.weldedor.android.xmediator.core.internal.XMediatorDatabaseCallback

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class XMediatorDatabase_Impl : XMediatorDatabase() {
    /**
     * Built on the first waterfallDao() call and reused after that; Kotlin's default lazy is
     * synchronized, so concurrent first calls still share one instance.
     */
    private val _waterfallResultDaoImpl: Lazy<WaterfallResultDao> = lazy {
        WaterfallResultDao(this)
    }

    protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Room compares the two hash strings with the ones stored in the opened database to decide
        // whether the schema matches.
        val _openCallback: RoomOpenHelper = RoomOpenHelper(config, XMediatorDatabaseCallback(this), "8076848e50679fe2826e679ee79c8698", "3e0faaad785ea07a58f8a252743ea24c")
        // The two false flags leave the no-backup directory and data loss on recovery turned off.
        val _helperConfiguration: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
        return config.sqliteOpenHelperFactory.create(_helperConfiguration)
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf<String, Set<String>>()
        // Only these two tables are observed; there are no shadow tables or views, so both maps
        // stay empty.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "waterfall_results", "impression_details")
    }

    public override fun clearAllTables() {
        // Room throws here if this runs on the main thread.
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            // Both deletes share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction()
            _db.execSQL("DELETE FROM `waterfall_results`")
            _db.execSQL("DELETE FROM `impression_details`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // This runs in finally, after the transaction has ended, so write-ahead-log pages
            // reach the main file before VACUUM; VACUUM fails inside a transaction, which is why
            // inTransaction is checked.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = mutableMapOf<Class<*>, List<Class<*>>>()
        // WaterfallDao is registered as needing no type converters.
        _typeConvertersMap.put(WaterfallDao::class.java, emptyList())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = mutableSetOf<Class<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Returns the single DAO held by the lazy field.
     */
    public override fun waterfallDao(): WaterfallDao = _waterfallResultDaoImpl.value

    /**
     * What the open helper's callback reaches, through the static helpers below.
     */
    internal fun registeredCallbacks(): List<Callback>? = mCallbacks

    companion object {
        @JvmStatic
        fun getCallbacks(database: XMediatorDatabase_Impl): List<Callback>? = database.registeredCallbacks()

        @JvmStatic
        fun getCallbacksList(database: XMediatorDatabase_Impl): List<Callback>? = database.registeredCallbacks()

        @JvmStatic
        fun getCallbacksView(database: XMediatorDatabase_Impl): List<Callback>? = database.registeredCallbacks()

        @JvmStatic
        fun setDatabase(database: XMediatorDatabase_Impl, db: SupportSQLiteDatabase) {
            // Stores the open database in the field RoomDatabase reads it from.
            database.mDatabase = db
        }

        @JvmStatic
        fun initInvalidationTracker(database: XMediatorDatabase_Impl, db: SupportSQLiteDatabase) {
            // Hands the opened database to Room so its invalidation tracker can start watching the
            // tables listed above.
            database.internalInitInvalidationTracker(db)
        }
    }
}
