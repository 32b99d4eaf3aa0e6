package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.domain.tracking.BatchSender
import com.drabenex.xmediator.core.domain.tracking.TestDeviceSettings
import kotlinx.coroutines.flow.first

/**
 * Keeps whether the init answer marked this device as a test device. save stores it; isTestDevice
 * reads it back (false until something was stored).
 */
class DataStoreTestDeviceSettingsRepository(
    private val dataStore: DataStore<Preferences>,
) : BatchSender {
    override suspend fun save(settings: TestDeviceSettings) {
        dataStore.edit { it[isTestDeviceKey] = settings.isTestDevice }
    }

    override suspend fun isTestDevice(): Boolean = dataStore.data.first()[isTestDeviceKey] ?: false

    private companion object {
        val isTestDeviceKey = booleanPreferencesKey("x3m_is_test_device")
    }
}
