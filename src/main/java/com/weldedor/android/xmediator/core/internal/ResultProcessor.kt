/*
 * Saves the last activity time by passing a TimestampSaver to a DataStore edit. The saver's
 * callback assigns the tracker's lastActivityTime.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit

internal class ResultProcessor(private val tracker: SessionTracker) {
    suspend fun run() {
        tracker.dataStore.edit(
            TimestampSaver(
                tracker,
                SessionTracker.lastActivityTimeKey
            ) { tracker.lastActivityTime = it }
        )
    }
}
