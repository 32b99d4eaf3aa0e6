/*
 * Adapts a collector of nullable booleans to accept Preferences, forwarding the value under
 * PreferenceKeys.flagKey, or null when it is unset.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class MappingFlowCollector(
    private val delegate: FlowCollector<Boolean?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        delegate.emit(value[PreferenceKeys.flagKey])
    }
}
