/*
 * Adapts a preferences flow into a flow of one string value, preferring a per-placement entry over
 * a shared one.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceFallbackCollector(
    private val downstream: FlowCollector<String?>,
    private val source: WaterfallCache,
    private val prefKey: String
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val keyedByPlacement = value[stringPreferencesKey("$prefKey:${source.placementId}")]
        val topLevel = value[stringPreferencesKey(prefKey)]
        // With `prefKey` "k" and placement "p1", it emits the value at "k:p1" if present,
        // otherwise the value at "k", otherwise null.
        downstream.emit(keyedByPlacement ?: topLevel)
    }
}
