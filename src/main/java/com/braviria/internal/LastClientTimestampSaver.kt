/*
 * Stores the given timestamp under tsLastClient in preferences; apply writes to disk
 * asynchronously.
 */
package com.braviria.internal

internal class LastClientTimestampSaver(private val prefs: PreferencesHolder, private val timestamp: Long) {
    suspend fun save() {
        prefs.preferences.value.edit()
            .putLong("tsLastClient", timestamp)
            .apply()
    }
}
