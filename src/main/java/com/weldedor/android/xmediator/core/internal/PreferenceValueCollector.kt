/*
 * Forwards the installation id stored under InstallationIdRepository.idPreferenceKey on each
 * snapshot, or null when the key is absent.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceValueCollector(private val downstream: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = downstream.emit(
        value[InstallationIdRepository.idPreferenceKey]
    )
}
