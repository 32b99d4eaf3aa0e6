/*
 * Maps each Preferences snapshot to its remote config entry and emits that to the downstream
 * collector, or emits null when the key is absent.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class PreferencesMappingCollector(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val consumeEach = value[RemoteConfigDataStore.REMOTE_CONFIG_KEY]
        downstream.emit(consumeEach)
    }
}
