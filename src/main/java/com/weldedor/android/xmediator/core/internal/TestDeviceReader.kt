package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Reads the test-device flag from DataStore Preferences.
 */
internal class TestDeviceReader(private val settings: SafeDataStore) : TestDeviceChecker {
    companion object {
        private val testDeviceKey = booleanPreferencesKey("is_test_device")
    }

    /**
     * Returns true only when the DataStore key `is_test_device` is true.
     */
    override suspend fun readTestDeviceFlag(): Boolean {
        // Takes only the current snapshot; a missing key reads as null and becomes false.
        return settings.dataFlow.map { it[testDeviceKey] }.first() ?: false
    }
}
