package com.moloco.sdk.internal.error.crash.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
internal class CrashReportDb_Impl : CrashReportDb() {
  /**
   * One DAO per database instance, created on first getDao call.
   */
  private val dao: Lazy<ReportDao> = lazy {
    ReportDaoImpl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): g2.d_2 {
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config,
        object : RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(connection: g2.a_2) {
        // Columns and the unique event_id index must match CrashReportEntity and onValidateSchema,
        // or opening fails validation. No two rows can share an event_id.
        connection.L("CREATE TABLE IF NOT EXISTS `crash_reports` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_id` TEXT NOT NULL, `report_json` TEXT NOT NULL, `crash_app_version` TEXT NOT NULL, `reporting_url` TEXT NOT NULL, `crash_timestamp_ms` INTEGER NOT NULL, `attempt_count` INTEGER NOT NULL, `not_before_ms` INTEGER NOT NULL, `created_at_ms` INTEGER NOT NULL)")
        connection.L("CREATE UNIQUE INDEX IF NOT EXISTS `index_crash_reports_event_id` ON `crash_reports` (`event_id`)")
        connection.L("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // This identity hash is the first string passed to the helper below, and the two must stay
        // equal.
        connection.L("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '547f3eceacee21c07afe841edb491b6d')")
      }

      // Removes only crash_reports, then tells each registered callback that a destructive
      // migration happened.
      public override fun dropAllTables(connection: g2.a_2) {
        connection.L("DROP TABLE IF EXISTS `crash_reports`")
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(connection)
          }
        }
      }

      public override fun onCreate(connection: g2.a_2) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(connection)
          }
        }
      }

      public override fun onOpen(connection: g2.a_2) {
        // The connection is stored and the invalidation tracker set up before callbacks run, so
        // callbacks see an initialised database.
        mDatabase = connection
        internalInitInvalidationTracker(connection)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(connection)
          }
        }
      }

      public override fun onPreMigrate(connection: g2.a_2) {
        r4.a_2.y(connection)
      }

      public override fun onPostMigrate(connection: g2.a_2) {
      }

      public override fun onValidateSchema(connection: g2.a_2): RoomOpenHelper.ValidationResult {
        // Describes the expected table: nine NOT NULL columns, with id as primary key position 1.
        val _columnsCrashReports: MutableMap<String, d2.a_2> = HashMap<String, d2.a_2>(9)
        _columnsCrashReports.put("id", d2.a_2(1, 1, "id", "INTEGER",
            null, true))
        _columnsCrashReports.put("event_id", d2.a_2(0, 1, "event_id", "TEXT",
            null, true))
        _columnsCrashReports.put("report_json", d2.a_2(0, 1, "report_json", "TEXT",
            null, true))
        _columnsCrashReports.put("crash_app_version", d2.a_2(0, 1, "crash_app_version", "TEXT",
            null, true))
        _columnsCrashReports.put("reporting_url", d2.a_2(0, 1, "reporting_url", "TEXT",
            null, true))
        _columnsCrashReports.put("crash_timestamp_ms", d2.a_2(0, 1, "crash_timestamp_ms", "INTEGER",
            null, true))
        _columnsCrashReports.put("attempt_count", d2.a_2(0, 1, "attempt_count", "INTEGER",
            null, true))
        _columnsCrashReports.put("not_before_ms", d2.a_2(0, 1, "not_before_ms", "INTEGER",
            null, true))
        _columnsCrashReports.put("created_at_ms", d2.a_2(0, 1, "created_at_ms", "INTEGER",
            null, true))
        val _foreignKeysCrashReports: Set<Nothing> = HashSet(0)
        val _indicesCrashReports: MutableSet<d2.d_2> = HashSet<d2.d_2>(1)
        _indicesCrashReports.add(d2.d_2("index_crash_reports_event_id",
            listOf("event_id"), listOf("ASC"), true))
        val _infoCrashReports: d2.e_2 = d2.e_2("crash_reports", _columnsCrashReports,
            _foreignKeysCrashReports, _indicesCrashReports)
        val _existingCrashReports: d2.e_2 = d2.e_2.a(connection, "crash_reports")
        // Any difference from the table on disk fails validation, and the message carries both the
        // expected and found descriptions.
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
    val _sqliteConfig: g2.b_2 = g2.b_2(config.context,
        config.name, _openCallback, false, false)
    return config.sqliteOpenHelperFactory.b(_sqliteConfig)
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf<String, Set<String>>()
    // Only crash_reports is tracked for invalidation; there are no views or shadow tables.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "crash_reports")
  }

  public override fun clearAllTables() {
    // Clearing is rejected on the main thread.
    super.assertNotMainThread()
    val _db: g2.a_2 = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.L("DELETE FROM `crash_reports`")
      super.setTransactionSuccessful()
    } finally {
      // Ending the transaction in finally means a failed DELETE still closes it. VACUUM comes
      // after, since SQLite refuses VACUUM inside a transaction.
      super.endTransaction()
      // The cursor is closed at once; only the checkpoint's side effect is wanted.
      _db.c0("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.f0()) {
        _db.L("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = mutableMapOf<Class<*>,
        List<Class<*>>>()
    _typeConvertersMap.put(ReportDao::class.java, ReportDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out c2.a_2>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out c2.a_2>> = mutableSetOf<Class<out
        c2.a_2>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out c2.a_2>, c2.a_2>):
      List<c2.b_2> {
    // No auto-migrations exist at version 1.
    val _autoMigrations: MutableList<c2.b_2> = mutableListOf()
    return _autoMigrations
  }

  public override fun getDao(): ReportDao = dao.value
}
