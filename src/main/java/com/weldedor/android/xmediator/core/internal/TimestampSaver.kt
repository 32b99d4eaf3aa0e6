/*
 * An edit step for DataStore preferences. It writes the tracker clock's current time under the
 * given key, then passes that same instant to the callback as a Duration.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class TimestampSaver(
    private val preferences: SessionTracker,
    private val key: Preferences.Key<Long>,
    private val callback: (Duration) -> Unit,
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        val now = preferences.clock.currentTimeMillis()
        prefs[key] = now
        // Inside a DataStore edit, this runs before the change is persisted, so the callback sees
        // the time even if the write later fails.
        callback(now.toDuration(DurationUnit.MILLISECONDS))
    }
}
