package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the stored session count of every preferences snapshot to [collector]
 */
internal class PreferencesFlowAdapter(private val collector: FlowCollector<Int?>) :
    FlowCollector<Preferences?> {
    override suspend fun emit(value: Preferences?) {
        // A null snapshot is not accepted. The cast throws before anything is emitted.
        val preferences = value as Preferences
        // Emits null when no session count has been stored yet.
        collector.emit(
            preferences[SessionPreferenceKeys.sessionCountKey]
        )
    }
}
