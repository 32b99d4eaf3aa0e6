/*
 * Reports the events of one shown ad: impression, impression error, click, earned reward and
 * close. Each applies the stored impression info to the waterfall outcome to get a load result,
 * then sends it through NotifierService twice: once as a deferred payload built by payloadFactory
 * and once through notifyEvent. Timing state lives in public fields set from outside, and
 * setImpressionId turns startTime into elapsedMillis, which every later event reports as
 * timeToShow. Any event sent before onImpression applies a null impression info.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult

/**
 * It tracks impression, impression error and click from ads. It keeps the information that is gathered at different
 * moments of the ad experience.
 */
internal class ImpressionTracker(

    private val waterfallResultProvider: WaterfallResult,
    private val notifierService: NotifierService,
    private val timeProvider: TimeProvider,
    private val adOpportunityTracker: AdOpportunityTracker?,

    ) {

    /**
     * Set only through setImpressionId and sent as adSpace in every payload.
     */
    var impressionId: String? = null
        private set
    /**
     * Milliseconds from startTime to the setImpressionId call; starts at 0 and is reported as
     * timeToShow.
     */
    var elapsedMillis: Long = 0
    var impressionInfo: AdapterImpressionInfo? = null
    /**
     * Must be set before setImpressionId, or elapsedMillis and endTime are not computed.
     */
    var startTime: Long? = null
    var lastImpressionMillis: Long = 0
    var endTime: Long? = null
    /**
     * Nullable but starts at 0; sent as timeToLoad with every event.
     */
    var loadTime: Long? = 0

    /**
     * With startTime 1000 and now() returning 1500, elapsedMillis becomes 500 and endTime 1500;
     * with startTime null only the id changes.
     */
    fun setImpressionId(impressionId: String?) {
        this.impressionId = impressionId
        startTime?.let {
            elapsedMillis =
                timeProvider.now() - it
            endTime = timeProvider.now()
        }
    }

    /**
     * Stores the info before building the result, so later error, click and user-action events
     * apply the same info.
     */
    fun onImpression(impressionInfo: AdapterImpressionInfo?) {
        this.impressionInfo = impressionInfo
        val plain = waterfallResultProvider.outcome.applyImpressionInfo(this.impressionInfo)

        // The builder lambda reads elapsedMillis and impressionId when it runs, not when
        // onImpression is called; only this event adds discarded cached instances.
        notifierService.notifyAsync(TrackingEvent.Impression) {
            notifierService.payloadFactory.build(
                loadResult = plain,
                showDetails = ShowDetails(
                    timeToShow = elapsedMillis,
                    timeToLoad = loadTime
                ),
                adOpportunityReport = adOpportunityTracker?.let {
                    // Copies the tracker's counters into a snapshot; null when no tracker was
                    // given.
                    AdOpportunityReport(
                        readyChecks = it.readyChecks,
                        notReadyChecks = it.notReadyChecks,
                        failToShows = it.failToShows,
                        timeUntilFirstCheck = it.timeUntilFirstCheck,
                        timeUntilLastCheck = it.timeUntilLastCheck
                    )
                },
                adSpace = this.impressionId,
                discardedCachedInstances = if (notifierService.eventFilter.matches(TrackingEvent.Impression)) {
                    notifierService.discardedCachedInstancesRepository.getAll()
                } else {
                    null
                }
            )
        }

        // The same event is also passed to notifyEvent with the plain result and its own
        // ShowDetails.
        notifierService.notifyEvent(
            event = TrackingEvent.Impression,
            result = plain,
            showDetails = ShowDetails(
                timeToShow = elapsedMillis,
                timeToLoad = loadTime
            ),
        )
    }

    /**
     * Unlike onImpression, this builds ShowDetails (carrying showError) and the opportunity report
     * once, so both notifications share values fixed at the time of the error.
     */
    fun onImpressionError(showError: ShowError) {
        val plain = waterfallResultProvider.outcome.applyImpressionInfo(impressionInfo)
        val showDetails = ShowDetails(
            timeToShow = elapsedMillis,
            showError = showError,
            timeToLoad = loadTime
        )
        val adOpportunityReport = adOpportunityTracker?.let {
            AdOpportunityReport(
                readyChecks = it.readyChecks,
                notReadyChecks = it.notReadyChecks,
                failToShows = it.failToShows,
                timeUntilFirstCheck = it.timeUntilFirstCheck,
                timeUntilLastCheck = it.timeUntilLastCheck
            )
        }
        // Captured now so the deferred notification uses the values current at the time of the error
        val impressionId = this.impressionId
        notifierService.notifyAsync(TrackingEvent.ImpressionError) {
            notifierService.payloadFactory.build(
                loadResult = plain,
                showDetails = showDetails,
                adOpportunityReport = adOpportunityReport,
                adSpace = impressionId,
            )
        }

        notifierService.notifyEvent(
            event = TrackingEvent.ImpressionError,
            result = plain,
            showDetails = showDetails,
        )
    }

    /**
     * Sends no opportunity report or discarded instances; as in onImpression, the lambda reads
     * elapsedMillis and impressionId when it runs.
     */
    fun onClick() {
        val plain =
            waterfallResultProvider.outcome.applyImpressionInfo(impressionInfo)

        notifierService.notifyAsync(TrackingEvent.Clicked) {
            notifierService.payloadFactory.build(
                loadResult = plain,
                showDetails = ShowDetails(
                    timeToShow = elapsedMillis,
                    timeToLoad = loadTime
                ),
                adSpace = impressionId,
            )
        }

        notifierService.notifyEvent(
            event = TrackingEvent.Clicked,
            result = plain,
            showDetails = ShowDetails(
                timeToShow = elapsedMillis,
                timeToLoad = loadTime
            ),
        )
    }


    /**
     * Earned reward and close share notifyUserAction and differ only in the event sent.
     */
    fun onEarnedReward() = notifyUserAction(TrackingEvent.EarnedReward)

    fun onClose() = notifyUserAction(TrackingEvent.Closed)

    /**
     * Sends an event of the shown ad, as onClick does for clicks.
     */
    private fun notifyUserAction(event: TrackingEvent) {
        // The result and ShowDetails are made once and shared by both calls, but impressionId is
        // still read when the lambda runs.
        val plain = waterfallResultProvider.outcome.applyImpressionInfo(impressionInfo)
        val showDetails = ShowDetails(
            timeToShow = elapsedMillis,
            timeToLoad = loadTime
        )
        notifierService.notifyAsync(event) {
            notifierService.payloadFactory.build(
                loadResult = plain,
                showDetails = showDetails,
                adSpace = impressionId,
            )
        }
        notifierService.notifyEvent(
            event = event,
            result = plain,
            showDetails = showDetails,
        )
    }
}
