/*
 * Settles the waterfall on one success. It attaches load info built with
 * ResultSource.WATERFALL_RESULT, stores the result as successResult and sends the notification
 * with a timestamp taken before the load info is built. It then drops the instance from
 * activeInstanceIds and finishes resolution.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.entities.result.ResultSource
import com.drabenex.xmediator.core.domain.waterfall.entities.result.resolution.WaterfallResolutionResult

class ResolveSuccessInnerLambda(
    val resolver: WaterfallInstanceResolver,
    val success: WaterfallResolutionResult
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Only the first success resolves the waterfall
        if (resolver.resolved) {
            return
        }
        // Set before any later step, so a second call returns early even if one of those steps
        // throws.
        resolver.resolved = true
        val helper = resolver.waterfallResolverHelper
        val timestamp = resolver.timeProvider.currentTimeMillis()
        val updatedSuccess = WaterfallResolutionResult.withLoadInfo(
            success,
            helper.buildLoadInfo(success.resolutionInfo, ResultSource.WATERFALL_RESULT)
        )
        helper.successResult = updatedSuccess
        helper.notifySuccess(updatedSuccess, timestamp)
        val resolutionInfo = success.resolutionInfo
        resolver.waterfallResolverHelper.activeInstanceIds.remove(resolutionInfo.instance.id)
        resolver.finishResolution()
    }
}
