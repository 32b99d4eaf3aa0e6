/*
 * Keeps the running record of one waterfall resolution: an instance queue built from the request,
 * an ordered list of per-instance load results, and the cacheable instances an adapter reported as
 * already loaded. recordFailure always appends to the results. recordSuccess either appends or
 * rewrites an earlier failure of the same instance, and may close the pending load as skipped.
 * findCachedInstance asks the injected InstanceCache, gated by the caching toggles.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdNetworkType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheKeyFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableWaterfallResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceFailureReason
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadStatus
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.k1

/**
 * Tracks the instance queue, the load results and the already loaded instances of one waterfall resolution.
 */
internal class WaterfallResolver2(
    waterfallResolveData: WaterfallResolveData,
    private val configurationCacheService: InstanceCache,
) {

    companion object {
        private fun successWithoutCurrentMessage(): String {
            return "adding success instance without current instance"
        }

        private fun describeCacheLookup(
            lhs: WaterfallInstanceResolutionInfo?,
            rhs: WaterfallInstanceResolutionInfo,
        ): String {
            return "Instance cache -> find: ${lhs?.adapterConfiguration?.uuid}/${lhs?.adapterConfiguration?.priority} better than ${rhs.adapterConfiguration.uuid}/${rhs.adapterConfiguration.priority})"
        }
    }

    var currentSuccess: LoadOutcome.WaterfallSuccess? = null

    var currentInstance: WaterfallInstanceResolutionInfo? = null

    val jobsByKey = ConcurrentHashMap<String, k1>()


    private val pendingLoad: AtomicReference<CurrentWaterfallInstance?> = AtomicReference(null)

    /**
     * Instances start in request order, each without an origin, so their cache keys use the
     * current lifecycle id until an origin is attached.
     */
    private val instanceQueue = ArrayDeque<WaterfallInstanceResolutionInfo>(
        waterfallResolveData.instanceRequests.map {
            WaterfallInstanceResolutionInfo(
                adapterConfiguration = it,
                origin = null,
            )
        }
    )

    /**
     * Ordered outcome per attempted instance; recordFailure appends, while recordSuccess may
     * overwrite an earlier failure in place.
     */
    private val loadResults = arrayListOf<InstanceLoadResult>()

    private val waterfallId: String = waterfallResolveData.waterfall.id
    private val requestId: String = waterfallResolveData.requestId
    private val adUnitId: String = waterfallResolveData.waterfall.adLifecycle.id

    /**
     * Cacheable instances an adapter rejected with ALREADY_LOADED, each stamped with an origin if
     * it lacked one.
     */
    private val alreadyLoadedResults: ArrayList<WaterfallInstanceResolutionInfo> = arrayListOf()
    private val waterfallMetadata: CacheableWaterfallResult = waterfallResolveData.waterfallMetadata

    fun recordFailure(failure: LoadOutcome.AdapterFailureResult) {
        // The instance is remembered only when this toggle is on, the error is a RequestFailed
        // named ALREADY_LOADED and the configuration is cacheable; the failure itself is recorded
        // below in every case.
        if (XMediatorToggles.isInstanceCachingAlreadyLoadedEnabled()) {
            if (failure.error is AdapterLoadError.RequestFailed && failure.error.errorName == "ALREADY_LOADED") {
                val failedInstance = failure.instance
                if (failedInstance.adapterConfiguration.cacheable) {
                    alreadyLoadedResults.add(
                        if (failedInstance.origin == null) {
                            WaterfallInstanceResolutionInfo.withOrigin(
                                resolutionInfo = failedInstance,
                                instanceFailureReason = InstanceFailureReason(
                                    requestId,
                                    waterfallId,
                                    adUnitId,
                                    LoadStatus.ALREADY_LOADED,
                                )
                            )
                        } else {
                            failedInstance
                        }
                    )
                }
            }
        }

        loadResults.add(failure.toInstanceResult())
    }

    fun findCachedInstance(instance: WaterfallInstanceResolutionInfo?): WaterfallInstanceResolutionInfo? {
        // Null is returned without a lookup when caching is off, when the X3M-only toggle is on
        // and the instance is not an X3M network (a null instance included), or when there is no
        // instance.
        if (!XMediatorToggles.isInstanceCachingEnabled()) {
            return null
        }
        if (XMediatorToggles.isInstanceCachingX3MOnlyEnabled()
            && instance?.adapterConfiguration?.adNetworkType != AdNetworkType.X3M
        ) {
            return null
        }
        if (instance == null) {
            return null
        }
        // The key is built from the adapter configuration alone; on a hit the cached entry's
        // instance is returned, on a miss null.
        val itemFromCache = configurationCacheService.find(CacheKeyFactory.create(instance.adapterConfiguration))?.instance
        XMediatorLogger.debug(WaterfallLogTags.tag) { describeCacheLookup(itemFromCache, instance) }
        return itemFromCache
    }


    fun recordSuccess(instanceSuccess: LoadOutcome.WaterfallSuccess, timestamp: Long) {
        val currentInstance = pendingLoad.get()

        // Case one: the success belongs to the load in flight, matched by placement id, so it is
        // simply appended.
        if (currentInstance?.resolutionInfo?.adapterConfiguration?.placementId == instanceSuccess.instance.adapterConfiguration.placementId) {
            loadResults.add(instanceSuccess.toInstanceResult())
            return
        }

        // Case two: the first earlier failure matching this instance is turned into a success.
        // Matching uses the cache key with the ad lifecycle id, or the placement id when caching
        // is off; existing successes and later matches are not examined.
        loadResults.forEachIndexed { index, loadResult ->

            if (
                instanceSuccess.instance.matchesInstanceInformation(
                    instanceInformation = loadResult.getInformation(),
                    lifecycleId = adUnitId,
                ) && loadResult is InstanceLoadResult.InstanceFailure
            ) {
                // The earlier failure of this instance is replaced by the current success, keeping its latency.
                loadResults[index] = instanceSuccess.toInstanceResult().copy(
                    latency = loadResult.latency,
                )

                // A load still pending is closed out as skipped, with latency measured from its
                // start; for example, a start of 1000 and a timestamp of 1450 give 450 ms.
                val pendingSuccess = pendingLoad.get()
                if (pendingSuccess != null) {
                    loadResults.add(
                        InstanceLoadResult.InstanceFailure(
                            instance = pendingSuccess.resolutionInfo.toResultInfo(),
                            latency = (timestamp - pendingSuccess.startTime).toDuration(DurationUnit.MILLISECONDS),
                            reason = InstanceError.Skipped("previous_instance_loaded")
                        )
                    )

                    pendingLoad.set(null)
                }

                // Returning right after the add is required: forEachIndexed walks the ArrayList
                // with an iterator, and continuing after a structural change would throw
                // ConcurrentModificationException.
                return
            }
        }

        // Case three: nothing matched, so the success is appended after a debug note.
        XMediatorLogger.debug(WaterfallLogTags.tag) { successWithoutCurrentMessage() }
        loadResults.add(instanceSuccess.toInstanceResult())
    }
}
