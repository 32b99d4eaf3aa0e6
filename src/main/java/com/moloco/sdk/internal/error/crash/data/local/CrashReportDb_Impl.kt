/*
 * Implements the crash report database for Room. It creates the crash_reports table and its unique
 * event_id index, checks on open that the existing table matches the expected shape, and exposes a
 * single ReportDao. The open helper built in createOpenHelper drives table creation, callback
 * dispatch and validation, and the invalidation tracker watches only crash_reports. The identity
 * hash written into room_master_table is the same literal handed to RoomOpenHelper, so the two
 * must change together.
 */
package com.moloco.sdk.internal.error.crash.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
internal class CrashReportDb_Impl : CrashReportDb() {
  /**
   * Built on the first getDao call and then reused, so every caller shares one DAO bound to this
   * database.
   */
  private val dao: Lazy<ReportDao> = lazy {
    ReportDaoImpl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config,
        object : RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(connection: SupportSQLiteDatabase) {
        // Column names, types and constraints here must match the description in onValidateSchema,
        // or validation fails after creation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `crash_reports` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_id` TEXT NOT NULL, `report_json` TEXT NOT NULL, `crash_app_version` TEXT NOT NULL, `reporting_url` TEXT NOT NULL, `crash_timestamp_ms` INTEGER NOT NULL, `attempt_count` INTEGER NOT NULL, `not_before_ms` INTEGER NOT NULL, `created_at_ms` INTEGER NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_crash_reports_event_id` ON `crash_reports` (`event_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row with id 42, so repeated creation never adds a
        // second hash row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '547f3eceacee21c07afe841edb491b6d')")
      }

      public override fun dropAllTables(connection: SupportSQLiteDatabase) {
        connection.execSQL("DROP TABLE IF EXISTS `crash_reports`")
        // Callbacks receive onDestructiveMigration only after the table has been dropped.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(connection)
          }
        }
      }

      public override fun onCreate(connection: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(connection)
          }
        }
      }

      public override fun onOpen(connection: SupportSQLiteDatabase) {
        // The connection is stored and the invalidation tracker initialized before user callbacks
        // run, so callbacks see a ready database.
        mDatabase = connection
        internalInitInvalidationTracker(connection)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(connection)
          }
        }
      }

      public override fun onPreMigrate(connection: SupportSQLiteDatabase) {
        // Removes any FTS sync triggers before a migration runs.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SupportSQLiteDatabase) {
      }

      public override fun onValidateSchema(connection: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Each Column gives the name, type, not-null flag, primary key position, default value and
        // where the column was defined; only id has position 1, marking it as the sole primary key
        // column.
        val _columnsCrashReports: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(9)
        _columnsCrashReports.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsCrashReports.put("event_id", TableInfo.Column("event_id", "TEXT", true, 0, null, 1))
        _columnsCrashReports.put("report_json", TableInfo.Column("report_json", "TEXT", true, 0, null, 1))
        _columnsCrashReports.put("crash_app_version", TableInfo.Column("crash_app_version", "TEXT", true, 0, null, 1))
        _columnsCrashReports.put("reporting_url", TableInfo.Column("reporting_url", "TEXT", true, 0, null, 1))
        _columnsCrashReports.put("crash_timestamp_ms", TableInfo.Column("crash_timestamp_ms", "INTEGER", true, 0, null, 1))
        _columnsCrashReports.put("attempt_count", TableInfo.Column("attempt_count", "INTEGER", true, 0, null, 1))
        _columnsCrashReports.put("not_before_ms", TableInfo.Column("not_before_ms", "INTEGER", true, 0, null, 1))
        _columnsCrashReports.put("created_at_ms", TableInfo.Column("created_at_ms", "INTEGER", true, 0, null, 1))
        val _foreignKeysCrashReports: Set<Nothing> = HashSet(0)
        val _indicesCrashReports: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        // A unique, ascending index on event_id, matching the one created in createAllTables.
        _indicesCrashReports.add(TableInfo.Index("index_crash_reports_event_id",
            true, listOf("event_id"), listOf("ASC")))
        val _infoCrashReports: TableInfo = TableInfo("crash_reports", _columnsCrashReports,
            _foreignKeysCrashReports, _indicesCrashReports)
        val _existingCrashReports: TableInfo = TableInfo.read(connection, "crash_reports")
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // lists both the expected and the found table descriptions.
        if (!_infoCrashReports.equals(_existingCrashReports)) {
          return RoomOpenHelper.ValidationResult(false, ("""
              |crash_reports(com.moloco.sdk.internal.error.crash.data.local.CrashReportEntity).
              | Expected:
              |""".trimMargin() + _infoCrashReports) + """
              |
              | Found:
              |""".trimMargin() + _existingCrashReports)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "547f3eceacee21c07afe841edb491b6d", "985845ad8db718101749b9b7ff800353")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context,
        config.name, _openCallback, false, false)
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf<String, Set<String>>()
    // Only crash_reports is tracked, because there are no shadow or view tables to map.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "crash_reports")
  }

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Deletes every row inside a transaction, so a failure rolls back to the full table.
      _db.execSQL("DELETE FROM `crash_reports`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // After the transaction ends, a full WAL checkpoint flushes the delete to the main file.
      // VACUUM runs only when no outer transaction is still open, since SQLite refuses VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = mutableMapOf<Class<*>,
        List<Class<*>>>()
    // Registers the converters that ReportDaoImpl declares as required for ReportDao.
    _typeConvertersMap.put(ReportDao::class.java, ReportDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    // Both auto-migration hooks return empty collections because the schema declares no auto
    // migrations.
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = mutableSetOf<Class<out
        AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getDao(): ReportDao = dao.value
}
