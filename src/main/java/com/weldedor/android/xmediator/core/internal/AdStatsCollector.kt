/*
 * Collects ad lifecycle counters and timings behind one monitor and turns them into an AdState
 * snapshot. Each event method takes the lock, and the timed ones first call updateClock, so the
 * time since lastTick is credited to the state that held before the event changes activeCount,
 * lastAdEnd or inSession. Load requests and results are paired per placement through FIFO
 * timestamp queues. Ad starts and finishes track active ads and the starvation gaps between them,
 * while setDelay, stop and reset open and close the session window. getState reads all of it and
 * adds the still-open interval since lastTick without storing it.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.ArrayDeque

internal class AdStatsCollector(
    private val configuration: AdSpotType,
    private val waterfall: AdRequestConfig,
    private val placements: List<CacheRule>?,
    private val clock: Clock
) : EventLogger2 {
    /**
     * Public, so code holding this instance can synchronize on the same monitor the methods here
     * use.
     */
    val lock = Any()
    private val createdAt = clock.now()
    /**
     * Insertion-ordered, so per-placement attempts appear in getState in the order placements were
     * first seen.
     */
    private val placementStats = linkedMapOf<String, SessionStatsAccumulator>()
    /**
     * Start times of loads still awaiting a result, oldest first per placement.
     */
    private val pendingStarts = linkedMapOf<String, ArrayDeque<Long>>()

    /**
     * Time up to which elapsed time has already been folded into the accumulators by updateClock.
     */
    private var lastTick = createdAt

    private var trackCount = 0L
    var windowCloses = 0L
    var totalWait = 0L
    var waitCount = 0L
    var lastWait: Long? = null
    private var closeCount = 0L
    private var clickCount = 0L

    private var loadRequests = 0L
    private var loadSuccesses = 0L
    private var loadNoFills = 0L
    private var loadFailures = 0L
    private var earlyLoadRequests = 0L
    private var earlyNoFills = 0L
    private var earlyFailures = 0L

    private var pendingLoads = 0
    private var inSession = false
    private var visibleTime = 0L
    private var idleVisibleTime = 0L
    private var pauseCount = 0L
    private var delayCount = 0L
    private var maxDelay: Long? = null
    private var delayUntil: Long? = null

    private var activeCount = 0
    private var firstAdTime: Long? = null
    private var lastAdEnd: Long? = null
    private var finishCount = 0L
    private var loadingTime = 0L
    private var idleLoadingTime = 0L
    private var totalActiveTime = 0L
    private var maxActiveTime = 0L

    private var adStarts = 0L
    private var showCompletes = 0L
    private var showSkips = 0L
    private var showErrors = 0L
    private var totalAdDuration = 0.0
    private var maxAdDuration: Double? = null
    private var minAdDuration: Double? = null
    private var totalResultDuration = 0.0
    private var resultCount = 0L
    private val activeAds = linkedSetOf<AdUnitId>()
    private val recentAds = mutableListOf<InstanceMetrics>()

    var stateChanges = 0L
    private var resultReports = 0L
    private var successCount = 0L
    private var failureCount = 0L

    /**
     * Feeds attemptAdApearance in the snapshot; pause feeds totalDenied the same way.
     */
    override fun start() {
        synchronized(lock) {
            clickCount = clickCount.plus(1)
        }
    }

    /**
     * Records a load start. The timestamp is queued so the matching result can measure duration,
     * and requests made before any ad has started also count toward the early starvation figures.
     */
    override fun setPlacement(placement: String) {
        synchronized(lock) {
            val now = clock.now()
            updateClock(now)
            pendingLoads = pendingLoads.plus(1)
            val queue = pendingStarts.getOrPut(placement) { ArrayDeque() }
            queue.addLast(now)

            loadRequests = loadRequests.plus(1)
            if (firstAdTime == null) {
                earlyLoadRequests = earlyLoadRequests.plus(1)
            }

            getPlacementStats(placement).let { placementStats ->
                placementStats.startedAt = placementStats.startedAt.plus(1)
            }
        }
    }

    /**
     * Records a load result by pairing it with the oldest queued start of the same placement; with
     * no queued start the outcome is still counted but no duration is recorded. For example, a
     * start at 1000 and a result at 1450 add 450 to sumDuration and raise maxDuration to at least
     * 450.
     */
    override fun setPlacementWithListener(placement: String, listener: AdListener2) {
        synchronized(lock) {
            val now = clock.now()
            updateClock(now)
            // Clamped so a result without a matching start never drives the pending count
            // negative.
            pendingLoads = maxOf(0, pendingLoads - 1)
            pendingStarts[placement]?.let { queue ->
                val started = if (queue.isEmpty()) null else queue.removeFirst()
                started?.let {
                    val duration = maxOf(0L, now - it)
                    getPlacementStats(placement).let { placementStats ->
                        placementStats.sumDuration =
                            placementStats.sumDuration.plus(duration)
                        placementStats.durationCount = placementStats.durationCount.plus(1)
                        placementStats.maxDuration =
                            maxOf(placementStats.maxDuration ?: duration, duration)
                    }
                }
            }

            // Each outcome bumps its global counter and one per-placement field as named here;
            // no-fills and failures before the first ad start also count as early.
            when (listener) {
                AdListener2.SUCCESS -> {
                    loadSuccesses = loadSuccesses.plus(1)
                    getPlacementStats(placement).let { placementStats ->
                        placementStats.activeDuration = placementStats.activeDuration.plus(1)
                    }
                }

                AdListener2.NO_FILL -> {
                    loadNoFills = loadNoFills.plus(1)
                    if (firstAdTime == null) {
                        earlyNoFills = earlyNoFills.plus(1)
                    }
                    getPlacementStats(placement).let { placementStats ->
                        placementStats.totalDuration = placementStats.totalDuration.plus(1)
                    }
                }

                AdListener2.FAILURE -> {
                    loadFailures = loadFailures.plus(1)
                    if (firstAdTime == null) {
                        earlyFailures = earlyFailures.plus(1)
                    }
                    getPlacementStats(placement).let { placementStats ->
                        placementStats.impressions = placementStats.impressions.plus(1)
                    }
                }
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        synchronized(lock) {
            resultReports = resultReports.plus(1)
            if (enabled) {
                successCount = successCount.plus(1)
            } else {
                failureCount = failureCount.plus(1)
            }
        }
    }

    /**
     * Records an ad start. The first call fixes firstAdTime, and the instance ecpm is summed into
     * totalAdDuration, the min and max and the placement's ecpm stats, with an entry appended to
     * recentAds.
     */
    override fun setAdUnit(id: PlacementInstanceSummary) {
        synchronized(lock) {
            val now = clock.now()
            updateClock(now)
            if (firstAdTime == null) {
                firstAdTime = now
            }
            // A start ends a starvation gap only when no ad was active: an ad that ended at 5000
            // and a new start at 8000 add 3000 to totalActiveTime, and clearing lastAdEnd stops
            // getState counting the gap as open.
            if (activeCount == 0) {
                lastAdEnd?.let { adEnd ->
                    val gap = maxOf(0L, now - adEnd)
                    totalActiveTime = totalActiveTime.plus(gap)
                    maxActiveTime = maxOf(maxActiveTime, gap)
                    lastAdEnd = null
                }
            }
            activeCount = activeCount.plus(1)

            val instance = id.instance
            val ecpm = instance.ecpm
            adStarts = adStarts.plus(1)
            totalAdDuration += ecpm
            maxAdDuration = maxOf(maxAdDuration ?: ecpm, ecpm)
            minAdDuration = minOf(minAdDuration ?: ecpm, ecpm)
            val placement = id.placement.placementId
            recentAds.add(
                InstanceMetrics(
                    lineItemId = instance.information.id,
                    partner = instance.mappedSubNetwork(),
                    ecpm = ecpm,
                    priority = instance.information.priority,
                    placement = placement
                )
            )

            getPlacementStats(placement).let { placementStats ->
                placementStats.sumEcpm = placementStats.sumEcpm.plus(ecpm)
                placementStats.ecpmCount = placementStats.ecpmCount.plus(1)
                placementStats.minEcpm = minOf(placementStats.minEcpm ?: ecpm, ecpm)
                placementStats.maxEcpm = maxOf(placementStats.maxEcpm ?: ecpm, ecpm)
            }
        }
    }

    /**
     * Records an ad finish; activeCount is clamped at zero, so an unmatched finish does not go
     * negative.
     */
    override fun setAdUnitWithOptions(id: PlacementInstanceSummary, options: AdOptions) {
        synchronized(lock) {
            val now = clock.now()
            updateClock(now)
            val wasVisible = activeCount > 0
            activeCount = maxOf(0, activeCount - 1)
            // A starvation gap opens only when the last visible ad closes, and finishCount counts
            // these gaps, which later gates longestStarvation.
            if (wasVisible && activeCount == 0 && firstAdTime != null) {
                lastAdEnd = now
                finishCount = finishCount.plus(1)
            }

            val ecpm = id.instance.ecpm
            removeActiveAd(id)
            when (options) {
                AdOptions.SUCCESS -> {
                    showCompletes = showCompletes.plus(1)
                }

                // Skips and failures add the instance ecpm to the total that averageLost divides
                // by resultCount; completions are only counted.
                AdOptions.SKIPPED -> {
                    showSkips = showSkips.plus(1)
                    totalResultDuration += ecpm
                    resultCount = resultCount.plus(1)
                }

                AdOptions.FAILED -> {
                    showErrors = showErrors.plus(1)
                    totalResultDuration += ecpm
                    resultCount = resultCount.plus(1)
                }
            }
        }
    }

    /**
     * Records a back-off and opens the session window; negative delays are treated as zero.
     */
    override fun setDelay(delay: Long) {
        synchronized(lock) {
            val now = clock.now()
            updateClock(now)
            val normalizedDelay = maxOf(0L, delay)
            // A delay arriving before the previous one has run out is not counted again, but the
            // window still moves. A 2000 delay at 10000 runs to 12000, and a second one at 11000
            // is not counted yet resets delayUntil to 11000 plus its own delay.
            val blocked = delayUntil?.let { now < it } ?: false
            if (!blocked) {
                delayCount = delayCount.plus(1)
                maxDelay = maxOf(maxDelay ?: normalizedDelay, normalizedDelay)
            }
            delayUntil = now + normalizedDelay
            inSession = true
        }
    }

    /**
     * Closes the session after crediting elapsed time, so visible time stops accruing.
     */
    override fun stop() {
        synchronized(lock) {
            updateClock(clock.now())
            inSession = false
        }
    }

    override fun pause() {
        synchronized(lock) {
            closeCount = closeCount.plus(1)
        }
    }

    /**
     * Builds a snapshot without changing stored totals. The gaps since lastTick are computed here
     * under the same conditions updateClock uses, so repeated calls never count an interval twice.
     */
    override fun getState(): AdState =
        synchronized(lock) {
            val now = clock.now()
            val waterfall = waterfall
            // Time since the last ad ended, or zero while none has ended or a new start has
            // cleared it. longestStarvation stays null until finishCount shows a gap has opened,
            // then takes the larger of maxActiveTime and this open gap: 3000 stored and an ad that
            // ended 4000 ago yield 4000.
            val loadingEnd = lastAdEnd?.let { maxOf(0L, now - it) } ?: 0L
            val sessionGap = if (inSession) maxOf(0L, now - lastTick) else 0L
            val idleSessionGap = if (inSession && activeCount == 0) sessionGap else 0L
            val loadingGap = if (lastAdEnd != null && inSession) sessionGap else 0L
            val idleLoadingGap =
                if (firstAdTime != null && lastAdEnd != null && activeCount == 0 && pendingLoads == 0 && !inSession) {
                    maxOf(0L, now - lastTick)
                } else {
                    0L
                }
            // recentAds is copied with toList, so the snapshot doesn't follow later changes;
            // iafConfiguration and cacheSelection are null when no placements list was given.
            AdState(
                activeAds = activeCount,
                waterfall = AdRequestConfigMetrics(
                    minEcpm = waterfall.ecpmRange.min,
                    maxEcpm = waterfall.ecpmRange.max,
                    floorLevel = waterfall.floor.level,
                    greedy = waterfall.greedy,
                    pricing = waterfall.pricing.let {
                        TimeWindow(
                            it.windowStart,
                            it.windowEnd,
                            it.windowLength
                        )
                    },
                    eagerPlacements = waterfall.eagerPlacements.map {
                        PlacementConfigurationMetrics(
                            it.placementId,
                            it.sortLevel,
                            it.forceOnCreate
                        )
                    },
                    lazyPlacements = waterfall.lazyPlacements.map {
                        PlacementConfigurationMetrics(
                            it.placementId,
                            it.sortLevel,
                            it.forceOnCreate
                        )
                    },
                    iafConfiguration = placements?.let {
                        IafConfigurationMetrics(
                            placements.map {
                                IafRuleConfigurationMetrics(
                                    it.sequence,
                                    it.minValueRatio,
                                    it.requireTargetValue
                                )
                            }
                        )
                    }
                ),
                activeInstances = InstancesMetrics(instances = recentAds.toList()),
                adStarvation = StarvationMetrics(
                    firstLoadAt = firstAdTime?.let { maxOf(0L, it - createdAt) },
                    startAttempts = earlyLoadRequests,
                    streakingNoFills = earlyNoFills,
                    streakingFailures = earlyFailures,
                    activeStarvations = finishCount,
                    activeStarvationTime = totalActiveTime + loadingEnd,
                    longestStarvation = loadingEnd.let { currentGap ->
                        (if (finishCount > 0) maxActiveTime else null)?.let { maxOf(it, currentGap) }
                    },
                    siteVisibleTime = loadingTime + loadingGap,
                    idleTime = idleLoadingTime + idleLoadingGap
                ),
                cahceFlow = CacheFlowMetrics(
                    totalRequested = adStarts,
                    totalCompleted = showCompletes,
                    totalSkipped = showSkips,
                    totalError = showErrors,
                    averageRevenue = if (adStarts > 0) totalAdDuration / adStarts else null,
                    currentMaxRevenue = maxAdDuration,
                    currentMinRevenue = minAdDuration,
                    averageLost = if (resultCount > 0) totalResultDuration / resultCount else null
                ),
                waterfallOutcome = WaterfallMetrics(
                    totalAttempts = loadRequests,
                    totalFill = loadSuccesses,
                    totalNoFill = loadNoFills,
                    totalError = loadFailures,
                    attempts = placementStats.map { (placement, value) ->
                        value.toSessionStats(
                            placement
                        )
                    }
                ),
                activityTime = RetryMetrics(
                    backOffTotal = delayCount,
                    backOffSpan = visibleTime + sessionGap,
                    backOffIdle = idleVisibleTime + idleSessionGap,
                    longestBackOff = maxDelay,
                    totalPauses = pauseCount
                ),
                loadDemand = LoadDemandMetrics(
                    indicatedInterest = trackCount,
                    idleShowAttempts = windowCloses,
                    shouldBeLoading = activeAds.size.toLong(),
                    averageIdleTime = if (waitCount > 0) NumberRounder.round(totalWait.toDouble() / waitCount) else null,
                    currentIdleTime = lastWait
                ),
                showDemand = ShowDemandMetrics(
                    attemptAdApearance = clickCount,
                    totalDenied = closeCount
                ),
                cacheSelection = placements?.let {
                    IafMetrics(
                        stateChanges = stateChanges,
                        resultReports = resultReports,
                        successCount = successCount,
                        failureCount = failureCount
                    )
                }
            )
        }

    /**
     * Ends the session like stop, counts a pause, and also clears the pending delay window, so the
     * next setDelay is always counted.
     */
    override fun reset() {
        synchronized(lock) {
            updateClock(clock.now())
            inSession = false
            delayUntil = null
            pauseCount = pauseCount.plus(1)
        }
    }

    /**
     * Counts each request as indicated interest and hands out a LoadTracker bound to this
     * collector and the current time.
     */
    override fun getOptions(): AdOptionsHolder =
        synchronized(lock) {
            trackCount = trackCount.plus(1)
            LoadTracker(this, clock.now())
        }

    /**
     * Only one entry is removed per call, so repeated starts of the same instance leave further
     * entries behind; when nothing matches, the list is unchanged.
     */
    private fun removeActiveAd(id: PlacementInstanceSummary) {
        val instance = id.instance
        val instanceInfo = instance.information
        val placement = id.placement.placementId
        val ecpm = instance.ecpm
        val partner = instance.mappedSubNetwork()
        // Prefer an exact match; otherwise fall back to the first entry of the same line item and placement
        val index = recentAds.indexOfFirst {
            it.lineItemId == instanceInfo.id &&
                it.placement == placement &&
                it.ecpm == ecpm &&
                it.partner == partner
        }.takeIf { it >= 0 } ?: recentAds.indexOfFirst {
            it.lineItemId == instanceInfo.id && it.placement == placement
        }
        if (index >= 0) {
            recentAds.removeAt(index)
        }
    }

    /**
     * Folds the time since lastTick into the accumulators using the state before the caller's
     * update, and a clock going backwards adds nothing. With inSession true, no active ad and 500
     * ms elapsed, visibleTime and idleVisibleTime each grow by 500.
     */
    private fun updateClock(now: Long) {
        val elapsed = maxOf(0L, now - lastTick)
        // loadingTime accrues only inside a session after an ad has ended. idleLoadingTime needs
        // an ad to have ended, nothing active or loading, and no session.
        if (lastAdEnd != null && inSession) {
            loadingTime += elapsed
        }
        if (firstAdTime != null && lastAdEnd != null && activeCount == 0 && pendingLoads == 0 && !inSession) {
            idleLoadingTime += elapsed
        }
        if (inSession) {
            visibleTime += elapsed
            if (activeCount == 0) {
                idleVisibleTime += elapsed
            }
        }
        lastTick = now
    }

    /**
     * Creates a placement's accumulator on first use.
     */
    private fun getPlacementStats(placement: String): SessionStatsAccumulator =
        placementStats.getOrPut(placement) { SessionStatsAccumulator() }
}
