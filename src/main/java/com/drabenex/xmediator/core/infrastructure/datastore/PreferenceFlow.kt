/*
 * Maps each Preferences snapshot from the upstream flow to the string stored under key, and emits
 * null whenever that key is absent.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceFlow(
    private val upstream: Flow<Preferences>,
    private val key: String
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect { preferences ->
            collector.emit(preferences[stringPreferencesKey(key)])
        }
    }
}
