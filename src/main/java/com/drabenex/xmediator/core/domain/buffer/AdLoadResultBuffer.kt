/*
 * Holds back a load result until the loader allows delivery, then turns results into tracking
 * notifications. While deliveryEnabled is false, onResult stores the result in pendingLoadResult;
 * once it is true, onResult calls notifyLoadResult at once. Candidate and detail callbacks skip
 * the buffer and go straight to the notifier service. notifyLoadResult builds an opportunity
 * report from the optional tracker, picks the event from the result's success flag, and reports it
 * both asynchronously and directly.
 */
package com.drabenex.xmediator.core.domain.buffer

import com.drabenex.xmediator.core.domain.tracking.AdOpportunityReport
import com.drabenex.xmediator.core.domain.tracking.AdOpportunityTracker
import com.drabenex.xmediator.core.domain.tracking.NotifierService
import com.drabenex.xmediator.core.domain.tracking.OnLoadResultLambda
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.tracking.TrackingListener
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError

internal class AdLoadResultBuffer(val notifier: NotifierService) : TrackingListener {

    /**
     * Keeps only the latest result received while delivery is off, because a later result
     * overwrites an earlier one.
     */
    var pendingLoadResult: InternalLoadResult? = null

    var adOpportunityTracker: AdOpportunityTracker? = null

    /**
     * Starts false. The loader sets it to true after the load returns with nothing pending, so
     * that later results are sent at once.
     */
    var deliveryEnabled = false

    override fun onResult(loadResult: InternalLoadResult) {
        if (deliveryEnabled) {
            notifyLoadResult(loadResult)
        } else {
            pendingLoadResult = loadResult
        }
    }

    override fun onResultWithCandidate(
        candidate: InstanceLoadResult.InstanceSuccess?,
        lastLoadResult: InternalLoadResult
    ) {
        notifier.onResultWithCandidate(candidate, lastLoadResult)
    }

    override fun onResultDetail(lifecycleId: String, error: WaterfallError.RequestError) {
        notifier.onResultDetail(lifecycleId, error)
    }

    fun notifyLoadResult(loadResult: InternalLoadResult) {
        val notifier = notifier
        // The tracker's counters are copied when the notification is built. With no tracker the
        // report is null.
        val adOpportunityReport = adOpportunityTracker?.let {
            AdOpportunityReport(
                readyChecks = it.readyChecks,
                notReadyChecks = it.notReadyChecks,
                failToShows = it.failToShows,
                timeUntilFirstCheck = it.timeUntilFirstCheck,
                timeUntilLastCheck = it.timeUntilLastCheck
            )
        }
        val trackingEvent =
            if (loadResult.hasSuccess) TrackingEvent.MatchedRequest else TrackingEvent.UnmatchedRequest

        // The discarded-instances repository is read only when the event filter accepts this
        // event. Otherwise the lambda receives null.
        val discardedInstances =
            if (notifier.eventFilter.matches(trackingEvent))
                notifier.discardedCachedInstancesRepository.getAll()
            else
                null

        // The async lambda gets the report and the discarded list captured above, not the live
        // tracker.
        notifier.notifyAsync(trackingEvent) {
            OnLoadResultLambda(notifier, loadResult, adOpportunityReport, discardedInstances).invoke()
        }
        notifier.notifyEvent(trackingEvent, loadResult, null)

    }
}
