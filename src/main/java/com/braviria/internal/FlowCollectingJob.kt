/*
 * Suspends while collecting the view model's event flow into a CampaignCacheLoader built from the
 * handler.
 */
package com.braviria.internal

internal suspend fun VideoAdViewModel.collectEvents(handler: JsEventHandler) {
    CommandCollector(handler).let {
        eventFlowReadOnly.collect(
            CampaignCacheLoader(
                it,
                handler
            )
        )
    }
}
