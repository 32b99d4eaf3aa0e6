/*
 * Wraps a shared flow so that each collect subscribes to it afresh through a FilteringCollector,
 * which passes on only the values that collector forwards.
 */
package games.my.mrgs.internal.bus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class FilteredFlow(
    upstream: MutableSharedFlow<*>,
) : Flow<Any?> {

    @JvmField
    val upstream: Flow<Any?>

    init {
        this.upstream = upstream
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(FilteringCollector(collector))
    }
}
