/*
 * Forwards the collector unchanged to this operator's `i` call.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.k_2

private suspend fun <T> ChannelFlowOperator<T>.collectWithContextUndispatched(collector: k_2<T>) {
    i(collector)
}
