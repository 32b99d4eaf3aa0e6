/*
 * Reads the timestamp stored under tsLastClient and returns 0 when no value is stored.
 */
package com.braviria.internal

internal class LastClientTimestampLoader(private val preferences: PreferencesHolder) {

    suspend operator fun invoke() =
        preferences.let { prefs ->
            prefs.prefsProvider.value
                .getLong("tsLastClient", 0)
        }
}
