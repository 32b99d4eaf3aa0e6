/*
 * Stores the timestamp under "tsLastServer", with the same asynchronous apply() write as the
 * client action.
 */
package com.braviria.internal

internal class SaveLastServerTimeAction(private val preferences: PreferencesHolder, private val timestamp: Long) {

    operator suspend fun invoke() {
        preferences.prefsProvider.value.edit().putLong("tsLastServer", timestamp).apply()
    }
}
