package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration

import com.weldedor.android.xmediator.core.internal.WaterfallResultDaoImpl
import com.weldedor.android.xmediator.core.internal.XMediatorDatabaseCallback
import com.weldedor.android.xmediator.core.internal.SessionStatsDao

import g2.a_2
import g2.b_2
import g2.d_2

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class XMediatorDatabase_Impl : XMediatorDatabase() {
    /**
     * Built on first access and reused for every later read of waterfallDao.
     */
    private val _waterfallResultDaoImpl: Lazy<WaterfallResultDaoImpl> = lazy {
        WaterfallResultDaoImpl(this)
    }

    public override fun createOpenHelper(config: DatabaseConfiguration): d_2 {
        val _openCallback: RoomOpenHelper = RoomOpenHelper(config, XMediatorDatabaseCallback(this), "8076848e50679fe2826e679ee79c8698", "3e0faaad785ea07a58f8a252743ea24c")
        val _helperConfiguration: b_2 = b_2(config.context, config.name, _openCallback, false, false)
        return config.sqliteOpenHelperFactory.b(_helperConfiguration)
    }

    public override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf<String, Set<String>>()
        // Only these two tables are observed for change notifications; any new table must be added
        // here.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "waterfall_results", "impression_details")
    }

    public override fun clearAllTables() {
        // Throws when called on the main thread, because the deletes and VACUUM below block.
        super.assertNotMainThread()
        val _db: a_2 = super.getOpenHelper().writableDatabase
        try {
            super.beginTransaction()
            _db.L("DELETE FROM `waterfall_results`")
            _db.L("DELETE FROM `impression_details`")
            super.setTransactionSuccessful()
        } finally {
            // Runs even when a delete throws, so the transaction is always closed before the
            // checkpoint.
            super.endTransaction()
            // The checkpoint flushes the committed deletes from the write-ahead log into the main
            // database file.
            _db.c0("PRAGMA wal_checkpoint(FULL)").close()
            if (!_db.f0()) {
                _db.L("VACUUM")
            }
        }
    }

    public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = mutableMapOf<Class<*>, List<Class<*>>>()
        _typeConvertersMap.put(SessionStatsDao::class.java, emptyList())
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

    public override val waterfallDao: SessionStatsDao
        get() = _waterfallResultDaoImpl.value
}
