/*
 * Saves a timestamp under "tsLastClient"; apply() updates memory at once and writes to disk
 * asynchronously.
 */
package com.braviria.internal

internal class SaveLastClientTimeAction(private val preferences: PreferencesHolder, private val timestamp: Long) {

    operator suspend fun invoke() {
        preferences.prefsProvider.value.edit().putLong("tsLastClient", timestamp).apply()
    }
}
