package games.my.mrgs.analytics.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the values that match the predicate.
 */
class FilteringCollector(
    private val predicate: suspend (Any?) -> Boolean,
    private val upstreamCollector: FlowCollector<Any?>
) : FlowCollector<Any?> {

    /**
     * Values failing the predicate are dropped; the wrapped collector never sees them.
     */
    override suspend fun emit(value: Any?) {
        if (predicate(value)) {
            upstreamCollector.emit(value)
        }
    }
}
