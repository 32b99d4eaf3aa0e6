package games.my.mrgs.analytics.internal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that emits only the upstream values matching the predicate.
 */
class FilteringFlow(
    private val predicate: suspend (Any?) -> Boolean,
    private val upstreamFlow: Flow<Any?>
) : Flow<Any?> {

    /**
     * Each collect wraps the given collector anew, so the predicate runs per value.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstreamFlow.collect(FilteringCollector(predicate, collector))
    }
}
