/*
 * Reads whether ad quality test mode is forced from the stored preferences, taking only the first
 * emitted snapshot; a missing key counts as false.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class AdQualityTestModeProvider(
    private val repository: SafeDataStore,
) : QualityTestModeSource {
    override suspend fun isForcedTestMode(): Boolean {
        return repository.dataFlow.map { it[FORCED_KEY] }
            .first() ?: false
    }

    companion object {
        internal val FORCED_KEY = booleanPreferencesKey("x3m_ad_quality_test_mode_forced")
    }
}
