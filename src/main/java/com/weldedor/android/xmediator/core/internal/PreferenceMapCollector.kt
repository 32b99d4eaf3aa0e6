/*
 * Flow collector that maps each Preferences snapshot to its saved-hosts string set, or null when
 * absent, and forwards it upstream.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferenceMapCollector(
    private val upstream: FlowCollector<Set<String>?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        upstream.emit(value[savedHostsKey])
    }
}
