/*
 * Reads the stored tsLastServer value, returning 0 when none was saved.
 */
package com.braviria.internal

internal class LastServerTimestampReader(private val preferences: PreferencesHolder) {

    fun read(): Long = preferences.prefsProvider.value.getLong("tsLastServer", 0)
}
