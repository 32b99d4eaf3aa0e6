/*
 * Builds the Room database for session stats on the application context, registering its callback
 * and every declared migration.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import androidx.room.Room
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase

internal object SessionStatsDatabaseProvider {

    fun createSessionStatsDatabase(application: Application): SessionStatsDatabase {
        // The file name identifies the stored database, so changing it opens a new, empty one.
        return Room.databaseBuilder(
            application.applicationContext,
            SessionStatsDatabase::class.java,
            "session_stats_database",
        ).addCallback(SessionStatsDatabase.callback)
            .addMigrations(*SessionStatsDatabase.migrations)
            .build()
    }
}
