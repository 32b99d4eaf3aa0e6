/*
 * Reads the stored last-server timestamp, or 0 when none is saved.
 */
package com.braviria.internal

internal suspend fun PreferencesHolder.loadLastServerTimestamp(): Long =
    preferences.value.getLong("tsLastServer", 0L)
