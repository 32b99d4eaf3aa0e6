/*
 * Runs one ad load for a placement. It logs the request, creates a tracking notifier, and wraps
 * that notifier in an AdLoadResultBuffer. It records a buffering-started viewer event, fetches
 * prebids on the io dispatcher, then resolves the waterfall with the buffer as its result
 * listener. After the waterfall returns, it releases any result the buffer held during the load,
 * or switches the buffer to direct delivery. Every step shares one lifecycle id.
 */
package com.drabenex.xmediator.core.domain.buffer

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.buffer.entities.AdPlacement
import com.drabenex.xmediator.core.domain.buffer.utils.BidsFactory
import com.drabenex.xmediator.core.domain.buffer.utils.BufferHelper
import com.drabenex.xmediator.core.domain.buffer.utils.BufferLogging
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.tracking.AdOpportunityTracker
import com.drabenex.xmediator.core.domain.waterfall.LoadRequestFactory
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoadResultFactoryImpl
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.GetBidsDefaultBlock
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import java.lang.ref.WeakReference
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class LegacyAdLoaderService(
    private val dispatchers: AppDispatchers,
    private val application: Application,
    private val adLifecycleFactory: LoadRequestFactory
) : AdBuffer {

    private val bidFactory = BidsFactory
    private val resolveWaterfallFactory = BufferHelper
    private val adBufferLoadResultNotifierFactory = BufferRegistry

    companion object {
        private fun loadingMessage(adPlacement: AdPlacement): String = "Loading $adPlacement"

        private fun buildFillLog(
            adLifecycle: AdLifecycle, result: Either<WaterfallError, LoadableResult>, adPlacement: AdPlacement
        ): String {
            val lifeCycleId = "(lid:${adLifecycle.id})"

            // For a successful load under lifecycle id abc, this gives "(lid:abc) Fill = true"
            // followed by the placement text.
            return "$lifeCycleId Fill = ${result is Either.Success} $adPlacement"
        }
    }

    override suspend fun requestAd(
        placementId: String,
        eventDescription: String,
        adType: AdType,
        targetingContextFactory: WeakReference<Activity>,
        customProperties: CustomProperties,
        adOpportunityTracker: AdOpportunityTracker?,
        supportPreBid: Boolean,
        useWaterfall: Boolean,
    ): Either<WaterfallError, LoadableResult> {
        val adPlacement = AdPlacement(adType, placementId)
        BufferLogging.log { loadingMessage(adPlacement) }
        // Only the placement construction and the logging happen here. The priority path does the
        // rest of the work.
        return loadAdHighPriority(
            adPlacement,
            eventDescription,
            customProperties,
            supportPreBid,
            useWaterfall,
            adOpportunityTracker,
            targetingContextFactory
        )
    }

    private suspend fun loadAdHighPriority(
        adPlacement: AdPlacement,
        eventDescription: String,
        customProperties: CustomProperties,
        supportPreBid: Boolean,
        useWaterfall: Boolean,
        adOpportunityTracker: AdOpportunityTracker?,
        targetingContextFactory: WeakReference<Activity>,
    ): Either<WaterfallError, LoadableResult> {
        val notifier = DependencyContainer.createAdEventTracker(
            adPlacement.placementId,
            adPlacement.adType,
            eventDescription
        )
        val bufferNotifier = AdLoadResultBuffer(notifier = notifier)
        // The tracker is attached before the load starts, so any notification sent during the
        // waterfall can include its report.
        adOpportunityTracker?.let { bufferNotifier.adOpportunityTracker = it }

        val result = loadAdWithWaterfall(
            adPlacement = adPlacement,
            customProperties = customProperties,
            supportPreBid = supportPreBid,
            useWaterfall = useWaterfall,
            adBufferLoadResultNotifier = bufferNotifier,
            targetingContextFactory = targetingContextFactory
        )

        // Deliver a result buffered during the load, or let later results go straight through
        val loadResult = bufferNotifier.pendingLoadResult
        // This must run after loadAdWithWaterfall returns. Before that point, results stay
        // buffered, so notifications are not sent until the waterfall call has finished.
        if (loadResult != null) bufferNotifier.notifyLoadResult(loadResult) else bufferNotifier.deliveryEnabled = true
        return result
    }

    private suspend fun loadAdWithWaterfall(
        adPlacement: AdPlacement,
        customProperties: CustomProperties,
        supportPreBid: Boolean,
        useWaterfall: Boolean,
        adBufferLoadResultNotifier: AdLoadResultBuffer,
        targetingContextFactory: WeakReference<Activity>,
    ): Either<WaterfallError, LoadableResult> {
        val lifecycle = adLifecycleFactory.createLoadRequest(adPlacement.placementId)
        // The lifecycle id of this load, shared by the viewer event, the prebid loader and the
        // waterfall, so their events can be correlated.
        val lifecycleId = lifecycle.id
        val tracker = adBufferLoadResultNotifier.notifier
        tracker.saveEvent(
            tracker.sessionId,
            lifecycleId,
            ViewerEvent.Type.StartedBuffering,
            tracker.eventPayloadFactory.build()
        )
        // Prebid loading runs on the lazily created io dispatcher and is fully awaited, so the
        // waterfall always starts with the bids in hand.
        val prebidResult = withContext(dispatchers.ioLazy.value) {
            val prebidLoader = DependencyContainer.createPrebidLoader(
                adPlacement.placementId,
                adPlacement.adType,
                application,
                targetingContextFactory,
                lifecycleId
            )

            // Inside coroutineScope, any children that GetBidsDefaultBlock launches must finish
            // before withContext returns.
            coroutineScope { GetBidsDefaultBlock(prebidLoader).invoke(this) }
        }

        // The buffer is passed as the waterfall's notifier, so the waterfall's results reach the
        // buffer's onResult and are held or delivered according to its delivery flag.
        val waterfallLoad = DependencyContainer.createWaterfallLoad(
            adPlacement.placementId,
            adPlacement.adType,
            lifecycleId,
            supportPreBid,
            useWaterfall,
            targetingContextFactory,
            notifier = adBufferLoadResultNotifier,
            adLoadResultFactory = AdapterLoadResultFactoryImpl()
        )
        // The same lifecycle object created above is resolved here, so its id matches the viewer
        // event and the prebid loader.
        val result = waterfallLoad.resolveInstance(lifecycle, prebidResult, customProperties)
        BufferLogging.log { buildFillLog(lifecycle, result, adPlacement) }
        return result
    }
}
