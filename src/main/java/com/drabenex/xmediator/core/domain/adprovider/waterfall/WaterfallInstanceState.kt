/*
 * Keeps the bookkeeping for one waterfall run: the queue of instances, the running load jobs, and
 * the ordered list of load results that is reported at the end. Failures go through onLoadFailure,
 * which appends a failure result and, when the toggles and the adapter allow it, keeps instances
 * that answered ALREADY_LOADED. Successes go through onLoadSuccess, which either appends the
 * result or, for a late success, overwrites that instance's earlier failure and marks the
 * in-flight load as skipped. currentLoad must point at the instance being loaded for onLoadSuccess
 * to tell these cases apart. findCachedInstance asks the shared InstanceCache for a stored
 * instance.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.actions.CurrentWaterfallInstance
import com.drabenex.xmediator.core.domain.waterfall.actions.matchesInstanceInformation
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdNetworkType
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.waterfall
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheKeyFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceFailureReason
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadStatus
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job

internal class WaterfallInstanceState(
    waterfallResolveData: WaterfallResolveData,
    val cache: InstanceCache,
) {
    /**
     * Instances in the waterfall's order, each wrapped with a null origin so that
     * withFailureReason can stamp a reason on it the first time.
     */
    val instances = ArrayDeque(waterfallResolveData.instances.map { WaterfallInstanceResolutionInfo(it, null) })
    /**
     * Only this map is thread-safe; the other collections here are plain lists with no
     * synchronization.
     */
    val loadJobs: ConcurrentHashMap<String, Job> = ConcurrentHashMap()
    /**
     * Order matters, because onLoadSuccess may overwrite an entry in place instead of appending.
     */
    val results: MutableList<InstanceLoadResult> = ArrayList()
    val placementId = waterfallResolveData.placementId
    val waterfallId = waterfallResolveData.waterfall.id
    val lifecycleId = waterfallResolveData.waterfall.adLifecycle.id
    val alreadyLoaded: MutableList<WaterfallInstanceResolutionInfo> = mutableListOf()
    val phase = waterfallResolveData.phase
    /**
     * The load in flight together with its start time; onLoadSuccess reads it to classify a
     * success and clears it when that load is reported as skipped.
     */
    val currentLoad: AtomicReference<CurrentWaterfallInstance?> = AtomicReference(null)
    var currentInstance: WaterfallInstanceResolutionInfo? = null
    var lastSuccess: LoadOutcome.WaterfallSuccess? = null

    /**
     * The failure's result is always appended. The instance is also kept in alreadyLoaded only
     * when all four conditions hold; for example, an ALREADY_LOADED RequestFailed from an adapter
     * without supportsAlreadyLoaded is recorded only as a failure.
     */
    fun onLoadFailure(failure: LoadOutcome.AdapterFailureResult) {
        // Instances reporting ALREADY_LOADED are remembered so they can be reused later
        if (XMediatorToggles.isInstanceCachingAlreadyLoadedEnabled &&
            failure.loadError is AdapterLoadError.RequestFailed &&
            failure.loadError.errorName == "ALREADY_LOADED" &&
            failure.resolutionInfo.adapterConfiguration.supportsAlreadyLoaded
        ) {
            // An instance that already carries an origin is stored unchanged rather than
            // relabelled ALREADY_LOADED.
            alreadyLoaded.add(withFailureReason(failure.resolutionInfo, LoadStatus.ALREADY_LOADED))
        }
        results.add(failure.toResult())
    }

    /**
     * Attaches this waterfall's ids and the given status as the origin, unless an origin is
     * already set, in which case the same object is returned, so the first recorded reason wins.
     */
    internal fun withFailureReason(
        instance: WaterfallInstanceResolutionInfo,
        reason: LoadStatus,
    ): WaterfallInstanceResolutionInfo =
        if (instance.origin != null) {
            instance
        } else {
            instance.withOrigin(
                InstanceFailureReason(
                    waterfallId = waterfallId,
                    placementId = placementId,
                    lifecycleId = lifecycleId,
                    status = reason,
                )
            )
        }

    /**
     * Returns null when caching is off, when the X3M-only toggle is on and the instance is not X3M
     * (a null instance also fails that test), or when no instance is given; otherwise returns what
     * the cache holds for the key built from the adapter configuration.
     */
    internal fun findCachedInstance(bestTestedInstance: WaterfallInstanceResolutionInfo?): WaterfallInstanceResolutionInfo? {
        if (XMediatorToggles.isInstanceCachingEnabled) {
            if (XMediatorToggles.isInstanceCachingX3MOnlyEnabled && bestTestedInstance?.adapterConfiguration?.networkType != AdNetworkType.X3M) {
                return null
            }
            bestTestedInstance ?: return null
            // findOrCreate can yield null, and that null passes straight through as the result
            // after being logged.
            val cachedInstance = cache.findOrCreate(CacheKeyFactory.fromRequest(bestTestedInstance.adapterConfiguration))?.instance
            XMediatorLogger.debug(Category.waterfall) {
                findLogMessage(cachedInstance, bestTestedInstance)
            }
            return cachedInstance
        }
        return null
    }

    companion object {
        private fun findLogMessage(
            cachedInstance: WaterfallInstanceResolutionInfo?,
            instance: WaterfallInstanceResolutionInfo
        ) = "Instance cache -> find: ${cachedInstance?.adapterConfiguration?.instanceId}/" +
                "${cachedInstance?.adapterConfiguration?.priority} better than ${instance.adapterConfiguration.instanceId}" +
                "/${instance.adapterConfiguration.priority})"

        private fun noCurrentInstanceMessage() = "adding success instance without current instance"
    }

    /**
     * lastSuccess is updated before any branch. There are three outcomes: the success belongs to
     * the in-flight load and is appended; it matches an earlier failure in this lifecycle and
     * replaces it; or neither case applies, and it is appended with a debug log.
     */
    fun onLoadSuccess(waterfallSuccess: LoadOutcome.WaterfallSuccess, timestampInMillis: Long) {
        lastSuccess = waterfallSuccess
        // Both adapterId and instance id are compared here, against one read of the current load.
        val current = currentLoad.get()?.resolutionInfo?.adapterConfiguration
        val succeeded = waterfallSuccess.resolutionInfo.adapterConfiguration
        // With no load in flight, current is null, so this branch is taken only if both ids of the
        // success are null as well.
        if (current?.adapterId == succeeded.adapterId && current?.instanceId == succeeded.instanceId) {
            results.add(waterfallSuccess.toResult())
            return
        }

        // A late success replaces the earlier failure of the same instance, keeping its latency
        results.forEachIndexed { index, result ->
            if (
                waterfallSuccess.resolutionInfo.matchesInstanceInformation(
                    result.information,
                    lifecycleId
                ) && result is InstanceLoadResult.InstanceFailure
            ) {
                // Only the first matching failure is replaced, because the method returns right
                // after. For example, a failure that took 800 ms becomes a success entry that
                // still reports 800 ms.
                results[index] = waterfallSuccess.toResult().copy(
                    latency = result.latency
                )

                // The instance being loaded at that moment is reported as skipped
                val activeLoad = currentLoad.get()
                // For example, if the in-flight load started at 10000 ms and this success arrives
                // at 10350 ms, the skipped entry reports 350 ms.
                if (activeLoad != null) {
                    results.add(
                        InstanceLoadResult.InstanceFailure(
                            information = activeLoad.resolutionInfo.toResultInfo(),
                            latency = (timestampInMillis - activeLoad.startTime).toDuration(DurationUnit.MILLISECONDS),
                            error = InstanceError.Skipped("previous_instance_loaded")
                        )
                    )
                    // Once cleared, a later success of the skipped instance cannot match the first
                    // branch of this method.
                    currentLoad.set(null)
                }
                return
            }
        }

        // Reached when the success is neither the in-flight load nor a recorded failure; it is
        // still appended.
        XMediatorLogger.debug(Category.waterfall) { noCurrentInstanceMessage() }
        results.add(waterfallSuccess.toResult())
    }
}
