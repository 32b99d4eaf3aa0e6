package com.weldedor.android.xmediator.core.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

/**
 * Whether the Ad Quality SDK is to run in test mode from the next launch of the app on, as the
 * Debugging Suite's Ad Quality screen forces it.
 */
class QualityTestModeSource(private val dataStore: DataStore<Preferences>) {
    suspend fun isEnabledForNextLaunch(): Boolean = dataStore.data.first()[TEST_MODE_NEXT_LAUNCH] ?: false

    suspend fun setEnabledForNextLaunch(enabled: Boolean) {
        dataStore.edit { it[TEST_MODE_NEXT_LAUNCH] = enabled }
    }

    private companion object {
        val TEST_MODE_NEXT_LAUNCH = booleanPreferencesKey("ad_quality_test_mode_next_launch")
    }
}
