package com.braviria.internal

internal class LastServerTimestampReader(private val prefsProvider: PreferencesHolder) {

    /**
     * Returns 0 when no server timestamp has been stored.
     */
    fun read(): Long = prefsProvider.prefsProvider.value.getLong("tsLastServer", 0)
}
