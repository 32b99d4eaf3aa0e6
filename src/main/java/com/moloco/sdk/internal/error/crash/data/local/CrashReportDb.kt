/*
 * Provides one process-wide Room database holding the crash_reports table, built lazily from the
 * application context and reused by every caller.
 */
package com.moloco.sdk.internal.error.crash.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [CrashReportEntity::class],
    version = 1,
    exportSchema = true
)
internal abstract class CrashReportDb : RoomDatabase() {
    abstract fun getDao(): ReportDao

    internal companion object {
        private const val DB_NAME = "moloco-crash-reports-db"

        @Volatile
        private var instance: CrashReportDb? = null

        /**
         * The volatile read skips the lock once the database exists, and the second check inside
         * synchronized stops two threads from each building one.
         */
        fun getDatabase(context: Context): CrashReportDb = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                CrashReportDb::class.java,
                DB_NAME
            ).allowMainThreadQueries().build().also { instance = it }
        }
    }
}
