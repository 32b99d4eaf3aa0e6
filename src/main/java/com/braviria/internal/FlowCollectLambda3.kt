/*
 * Coroutine body that forwards each Uri from uriFlow to the WebAdViewModel through UriCollector,
 * suspending until the flow ends.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope

internal class FlowCollectLambda3(private val title: AdServerApiFactory, private val queryUseCase: WebAdViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        title.uriFlow.collect(UriCollector(queryUseCase))
    }
}
