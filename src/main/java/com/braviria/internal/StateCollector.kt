/*
 * Suspends while collecting the view model's event flow through a nested collector chain that ends
 * at `handler`.
 */
package com.braviria.internal

internal suspend fun StateCollector(source: VideoAdViewModel, handler: JsEventHandler) {
    source.eventFlowReadOnly
        .collect(ErrorEventCollector(ErrorEventCollector2(EventForwarder(handler))))
}
