/*
 * Maps each DataStore Preferences snapshot to the repository's reported-crash set, emitting null
 * when the key is absent. The flow is cold: each collect subscribes to upstream anew through a
 * fresh ReportedErrorsCollector.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReportedErrorsFlow(
    private val upstream: Flow<Preferences>,
    private val repository: AndroidNativeCrashesRepository
) : Flow<Set<String>?> {

    override suspend fun collect(collector: FlowCollector<Set<String>?>) {
        upstream.collect(ReportedErrorsCollector(collector, repository))
    }

    class ReportedErrorsCollector(
        private val downstream: FlowCollector<Set<String>?>,
        private val repository: AndroidNativeCrashesRepository
    ) : FlowCollector<Preferences> {

        override suspend fun emit(value: Preferences) {
            downstream.emit(value[repository.reportedKey])
        }
    }
}
