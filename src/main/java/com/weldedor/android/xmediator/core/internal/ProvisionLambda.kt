package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

/** Logs the waterfall start and then fills the post-bid part, returning its result. */
internal class ProvisionLambda(
    private val handler: PostbidWaterfallRunner,
    private val request: Waterfall2
) : suspend (CoroutineScope) -> Any? {

    override suspend operator fun invoke(scope: CoroutineScope): Any? {

        // The start is logged before filling, so it always precedes the post-bid result.
        handler.logWaterfallStart(this.request)

        return PostbidWaterfallRunner.fillPostbid(this.handler, this.request)
    }
}
