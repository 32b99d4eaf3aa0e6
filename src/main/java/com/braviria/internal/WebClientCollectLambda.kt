package com.braviria.internal

/**
 * Collects [AdsFragment.webClient]'s page flow with a [WebReadyCollector].
 * The flow never completes, so this function never returns.
 */
internal suspend fun AdsFragment.collectWebClientEvents(): Nothing {
    // The declared Nothing return means this can end only by throwing, e.g. on coroutine
    // cancellation.
    webClient.pageLoaded.collect(WebReadyCollector(this))
}
