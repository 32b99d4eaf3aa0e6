/*
 * Adapts a Preferences stream into a stream of single values: each Preferences snapshot is
 * forwarded downstream as the value under the source's key, or null if unset.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferenceMappingFlow(
    private val flow: FlowCollector<Any?>,
    private val preferenceSource: PreferenceDataSource
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        flow.emit(value[preferenceSource.key])
    }
}
