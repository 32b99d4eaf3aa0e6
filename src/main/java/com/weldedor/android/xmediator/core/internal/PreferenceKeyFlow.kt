/*
 * Turns each preferences snapshot from the wrapped flow into the string stored under
 * USER_CONTEXT_KEY, or null when it is absent; each collect collects the delegate anew.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceKeyFlow(private val delegate: Flow<Preferences>) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        delegate.collect { preferences ->
            collector.emit(preferences[USER_CONTEXT_KEY])
        }
    }
}
