/*
 * Delivers one adapter load result. Once the waterfall has started, the runner takes it. Before
 * that, the result is stamped with an origin, stored on the resolver helper and handled. Its
 * instance then leaves the pending set, and the waterfall continues.
 */
package com.weldedor.android.xmediator.core.internal

internal class WaterfallAdapterLoadFinisher(
    private val state: AdWaterfallController,
    private val loadResult: AdapterLoadResult
) {

    suspend fun run() {
        if (state.waterfallStarted) {
            // With no runner set, the result is dropped.
            state.waterfallRunner?.onLoadResult(loadResult)
        } else {
            val helper = state.waterfallResolverHelper
            val result = loadResult
            val now = state.request.now()
            val r = result.instance
            // Instances without an origin are marked as a waterfall result.
            val resolvedInstance =
                if (r.origin == null) {
                    r.copy(
                        origin = InstanceWaterfallOrigin(
                            helper.originName,
                            helper.originIndex,
                            helper.originContext,
                            InstanceOutcome.WATERFALL_RESULT
                        )
                    )
                } else {
                    r
                }

            helper.currentResult =
                AdapterLoadResult(
                    result.loadTime,
                    result.loadable,
                    result.loadInfo,
                    resolvedInstance,
                    result.metadata
                )
            helper.handleResult(helper.currentResult, now)
            // The origin copy keeps the config, so the original instance's id is the one removed.
            state.waterfallResolverHelper.pendingInstances.remove(result.instance.config.id)
            state.continueWaterfall()
        }
    }
}
