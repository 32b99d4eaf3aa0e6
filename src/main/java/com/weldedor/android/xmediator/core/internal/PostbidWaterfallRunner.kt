/*
 * Loads an ad for one placement by running a waterfall of instances and, when that waterfall names
 * a next phase, a postbid waterfall after it, ending in either a LoadedAd paired with its request
 * or an error value. loadWaterfall counts the placement's usage, reads its instance history, asks
 * waterfallConfig for the first waterfall on the default dispatcher and runs it on the main
 * dispatcher. runWaterfall loads the instances, builds a request from their results through
 * resultFetcher, then either settles on that result or hands over to resolveNextPhase.
 * resolveNextPhase picks the postbid winner, else the main-phase winner, else reports an unmatched
 * request. loadWaterfallInstances stores each winner in the repository, and customProperties is
 * set once per load and read by every later step.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.isSuccess
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.core.value
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import kotlinx.coroutines.withContext
import timing.Durations
import java.util.concurrent.atomic.AtomicInteger

class PostbidWaterfallRunner(
    val placementId: String,
    val settings: AdLoadUseCase,
    val waterfallConfig: ResultFinder,
    val dispatchers: LazyScope,
    val instanceCache: ClockSource,
    val cacheManager: ConfigRepository,
    val adUnitName: String,
    val eventReporter: AdFlowFactory,
    val adType: AdType,
    val requestConfig: WaterfallExecutorFactory,
    val resultFetcher: AdExtrasBuilder,
) {
    /**
     * Starts empty and is replaced at the start of each loadWaterfall call. runWaterfall,
     * resolveNextPhase and loadWaterfallInstances read this field rather than a parameter, so they
     * see the value set by the most recent load.
     */
    var customProperties = CustomProperties()

    init {
        // With null, the `== true` check in buildRequestConfig fails, so this builds a request
        // with Dependencies.noInstanceCache. The returned value is discarded.
        buildRequestConfig(null)
    }

    /**
     * On success the ad comes from runWaterfall. On failure a FailedRequest viewer event is
     * reported under the lifecycle id, and the finder's error is returned.
     */
    suspend fun loadWaterfall(
        options: AdLifecycleKey,
        cbResult: BiddingResult,
        customProperties: CustomProperties,
    ): Either<Any, LoadedAd> {
        this.customProperties = customProperties

        // Count this placement's usage before reading its previous instances
        val repository = cacheManager as DefaultConfigRepository
        val usageCounts = repository.usage.counts
        // putIfAbsent followed by incrementAndGet makes the first load of a placement count 1
        // rather than 0. The `?.` is only there because the map lookup is nullable.
        usageCounts.putIfAbsent(placementId, AtomicInteger(0))
        usageCounts[placementId]?.incrementAndGet()
        val previousInstances =
            withContext(repository.scope.coroutineContext) {
                repository.readInstanceHistory(placementId)
            }

        val lifecycleId = options.lifecycleId

        val instancesLoad =
            withContext(dispatchers.defaultDispatcher) {
                waterfallConfig.find(cbResult, previousInstances, options)
            }

        return when (instancesLoad) {
            is Either.Success ->
                withContext(dispatchers.mainDispatcher) {
                    runWaterfall(instancesLoad.value)
                }
            is Either.Error -> {
                val requestError = instancesLoad.error
                eventReporter.reportViewerEvent(
                    eventReporter.eventTarget,
                    lifecycleId,
                    ViewerEvent.Type.FailedRequest,
                    eventReporter.payloadFactory.build(error = requestError.cause),
                )
                requestError.error()
            }
        }
    }

    /**
     * Uses a cached ad unit only when three things hold: an entry equal to
     * AdUnitCacheEntry(placementId, false, false) is among the secondary or primary entries,
     * useInstanceCache is exactly true, and the caching toggle is on. For example, null or false
     * always yields Dependencies.noInstanceCache. All other request fields are copied from
     * requestConfig unchanged.
     */
    fun buildRequestConfig(useInstanceCache: Boolean?): AdLoadUseCaseRequest {
        val adUnitConfig = requestConfig.configuration
        val cachedAdUnits = CachedAdUnitsReader.read(adUnitConfig.appConfig)

        val cachedAdUnit =
            if ((cachedAdUnits.secondary + cachedAdUnits.primary).contains(AdUnitCacheEntry(placementId, false, false)) &&
                useInstanceCache == true &&
                XMediatorToggles.isInstanceCachingEnabled
            ) {
                requestConfig.cacheFetcher.fetchCachedAdUnit(requestConfig.cacheSettings)
            } else {
                Dependencies.noInstanceCache
            }

        return AdLoadUseCaseRequest(
            requestConfig.request,
            requestConfig.eventHandler,
            requestConfig.assetActions,
            cachedAdUnit,
            requestConfig.userInteractions,
            requestConfig.scope,
        )
    }

    /**
     * Only in this path and in the failed-postbid path is eventReporter.notifyResult called. The
     * matched and unmatched branches of resolveNextPhase report through reportRequest instead.
     */
    private suspend fun runWaterfall(waterfall: Waterfall): Either<Any, LoadedAd> {
        val loadable = loadWaterfallInstances(waterfall)
        val request =
            resultFetcher.requestPostbid(
                placementId,
                adType,
                waterfall,
                customProperties,
                loadable.instanceResults,
                loadable.highestBid?.price,
            )

        val phase = waterfall.nextPhase
        // With no next phase, the main request is final: the ad is returned if an instance loaded,
        // and ApiError otherwise.
        if (phase == null) {
            eventReporter.notifyResult(request)
            val winnerLoadable = loadable.loadable()
            if (winnerLoadable != null) {
                return LoadedAd(winnerLoadable, request).success()
            }
            return ApiError(request).error()
        }
        return resolveNextPhase(request, phase, loadable)
    }

    suspend fun resolveNextPhase(
        request: AdRequest,
        phase: Phase,
        loadable: WaterfallInstancesResult,
    ): Either<Any, LoadedAd> {
        XMediatorLogger.info(Category.postbid) { "Resolve next phase: ${phase.name}" }

        // The postbid search receives empty bidding responses. The main-phase outcome reaches it
        // only through request and phase.
        val emptyResponses = BiddingResult(emptyList(), emptyList())
        val repository = cacheManager as DefaultConfigRepository
        val previousInstances =
            withContext(repository.scope.coroutineContext) {
                repository.readInstanceHistory(placementId)
            }

        val nextWaterfall =
            withContext(dispatchers.defaultDispatcher) {
                waterfallConfig.findNextPhase(emptyResponses, previousInstances, request, phase)
            }

        val postbidWaterfall = nextWaterfall.value
        // Fails on an Error or on a Success holding null. Either way it falls back to the
        // main-phase result, as the no-phase path in runWaterfall does.
        if (!nextWaterfall.isSuccess || postbidWaterfall == null) {
            // Only an Error carries a cause, so a null Success logs the message as "null".
            val message = if (nextWaterfall is Either.Error) nextWaterfall.error.cause.message else null
            XMediatorLogger.warning(Category.postbid) { "Postbid request failed: $message." }
            XMediatorLogger.info(Category.postbid) { "Returning previous waterfall result" }
            eventReporter.notifyResult(request)
            val previousLoadable = loadable.loadable()
            if (previousLoadable != null) {
                return LoadedAd(previousLoadable, request).success()
            }
            return ApiError(request).error()
        }

        val postbidLoadable = loadWaterfallInstances(postbidWaterfall)
        val postbidResult =
            resultFetcher.requestPostbid(
                placementId,
                adType,
                postbidWaterfall,
                customProperties,
                postbidLoadable.instanceResults,
                postbidLoadable.highestBid?.price,
            )

        // A matched postbid takes priority over the main phase, even when the main phase also
        // filled.
        if (postbidResult.isMatched) {
            XMediatorLogger.info(Category.postbid) { "Postbid fill - Notifying matched - postbid phase loaded" }
            XMediatorLogger.debug(Category.postbid) { "Matched with postbidResult: $postbidResult" }
            val matchedInstance = postbidResult.matchedInstance
            // isMatched can be true with a null matchedInstance, and that case is reported as
            // UnmatchedRequest.
            val eventType =
                if (matchedInstance == null) {
                    RequestEventType.UnmatchedRequest
                } else {
                    RequestEventType.MatchedRequest
                }
            // Collect the pending cache events to attach them to the report
            val drained =
                if (eventReporter.eventFilter.isEnabled(eventType)) {
                    val tracker = eventReporter.cacheTracker as DefaultInstanceCacheTracker
                    if (XMediatorToggles.isInstanceCachingEnabled) {
                        val queue = tracker.pendingEvents
                        val list = ArrayList<Any>()
                        // Polls until the queue is empty and skips null polls, so every event
                        // present at the start ends up in the list.
                        while (!queue.isEmpty()) {
                            val item = queue.poll()
                            if (item != null) {
                                list.add(item)
                            }
                        }
                        DefaultInstanceCacheTracker.onDrained(list)
                        list
                    } else {
                        null
                    }
                } else {
                    null
                }
            eventReporter.reportRequest(eventType, null) {
                eventReporter.buildRequestPayload(postbidResult, matchedInstance, drained)
            }
            val winnerLoadable = postbidLoadable.loadable()
            if (winnerLoadable != null) {
                return LoadedAd(winnerLoadable, postbidResult).success()
            }
            XMediatorLogger.error(Category.postbid) { "Postbid fill with loadable null" }
            // A match without a loadable instance becomes an unexpected RequestError rather than
            // an ApiError.
            return RequestError(HttpError.Unexpected("Loadable null")).error()
        }

        XMediatorLogger.info(Category.postbid) { "Postbid no-fill" }
        // Postbid found nothing, but the main phase matched. Both the report and the returned ad
        // are built from the main request.
        if (request.isMatched) {
            XMediatorLogger.info(Category.postbid) { "Notifying matched - main phase loaded" }
            // The debug line prints the postbid result, although the report and the returned ad
            // use the main request.
            XMediatorLogger.debug(Category.postbid) { "Matched with postbidResult: $postbidResult" }
            val matchedInstance = request.matchedInstance
            val eventType =
                if (matchedInstance == null) RequestEventType.UnmatchedRequest else RequestEventType.MatchedRequest
            // Collect the pending cache events to attach them to the report
            val drained =
                if (eventReporter.eventFilter.isEnabled(eventType)) {
                    val tracker = eventReporter.cacheTracker as DefaultInstanceCacheTracker
                    if (XMediatorToggles.isInstanceCachingEnabled) {
                        val queue = tracker.pendingEvents
                        val list = ArrayList<Any>()
                        while (!queue.isEmpty()) {
                            val item = queue.poll()
                            if (item != null) {
                                list.add(item)
                            }
                        }
                        DefaultInstanceCacheTracker.onDrained(list)
                        list
                    } else {
                        null
                    }
                } else {
                    null
                }
            // The payload pairs the main request with its matched instance.
            eventReporter.reportRequest(eventType, null) {
                eventReporter.buildRequestPayload(request, matchedInstance, drained)
            }
            val previousLoadable = loadable.loadable()
            if (previousLoadable != null) {
                return LoadedAd(previousLoadable, request).success()
            }
            XMediatorLogger.error(Category.postbid) { "Postbid no-fill - instance result with loadable null" }
            return RequestError(HttpError.Unexpected("Loadable null")).error()
        }

        // Reached only when neither phase matched: the postbid result is reported as unmatched
        // with no instance and returned inside ApiError.
        XMediatorLogger.info(Category.postbid) { "Notifying unmatched" }
        XMediatorLogger.debug(Category.postbid) { "Unmatched with postbidResult: $postbidResult" }
        val eventType = RequestEventType.UnmatchedRequest
        // Collect the pending cache events to attach them to the report
        val drained =
            if (eventReporter.eventFilter.isEnabled(eventType)) {
                val tracker = eventReporter.cacheTracker as DefaultInstanceCacheTracker
                if (XMediatorToggles.isInstanceCachingEnabled) {
                    val queue = tracker.pendingEvents
                    val list = ArrayList<Any>()
                    while (!queue.isEmpty()) {
                        val item = queue.poll()
                        if (item != null) {
                            list.add(item)
                        }
                    }
                    DefaultInstanceCacheTracker.onDrained(list)
                    list
                } else {
                    null
                }
            } else {
                null
            }
        eventReporter.reportRequest(eventType, null) {
            eventReporter.buildRequestPayload(postbidResult, null, drained)
        }
        return ApiError(postbidResult).error()
    }

    /**
     * The executor's instance-cache choice follows waterfall.useInstanceCache, as decided by
     * buildRequestConfig. The result is returned whether or not a winner exists.
     */
    suspend fun loadWaterfallInstances(waterfall: Waterfall): WaterfallInstancesResult {
        val executor = buildRequestConfig(waterfall.useInstanceCache)
        val execution =
            WaterfallExecution(
                waterfall,
                waterfall.instances,
                placementId,
                adType,
                customProperties,
                waterfall.loadSettings,
            )
        val result = executor.load(execution)

        // Remember the winning instance of this placement
        val winner = result.winner
        // Only a load with a winner is recorded; a no-fill leaves the repository unchanged.
        if (winner != null) {
            val record =
                WinnerRecord(
                    placementId,
                    adType.value,
                    winner.instance.networkName,
                    winner.ecpm,
                    Durations.toMillis(winner.loadDuration),
                )
            val repository = cacheManager as DefaultConfigRepository
            // The store runs in the repository scope's context, matching where readInstanceHistory
            // runs in loadWaterfall and resolveNextPhase.
            withContext(repository.scope.coroutineContext) {
                repository.storeWinner(record)
            }
        }
        return result
    }

    /**
     * Logs the start of a waterfall at two levels. Info gives the ad type, lifecycle id, ad unit
     * name, waterfall id and instance count. Debug lists the labels, so instances labelled A and B
     * appear as "[ A, B ]".
     */
    fun logWaterfallStart(waterfall: Waterfall) {
        XMediatorLogger.info(Category.waterfall) {
            "(${adType.value}) (lid:${waterfall.adLifecycle.id}) " +
                "($adUnitName) Starting waterfall ${waterfall.id} with " +
                "${waterfall.instances.size} instances"
        }
        XMediatorLogger.debug(Category.waterfall) {
            val instanceNames =
                waterfall.instances.joinToString(", ") { instance ->
                    instance.label
                }
            "(${adType.value}) (lid:${waterfall.adLifecycle.id}) " +
                "($adUnitName) Waterfall instances [ $instanceNames ]"
        }
    }
}
