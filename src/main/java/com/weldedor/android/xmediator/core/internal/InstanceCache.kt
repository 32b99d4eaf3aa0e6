/*
 * Records what happened to each instance of one waterfall and looks up cached instances.
 * addFailure and addSuccessfulInstance append outcomes to a shared results list in the order they
 * are reported. A later success can replace an earlier failure of the same instance in that list.
 * A success can also mark the in-progress instance held in currentInstance as skipped. Cacheable
 * instances that fail with ALREADY_LOADED are also kept in failedInstances, tagged with where they
 * were loaded. findBestInstance asks the settings repository for a cached provider, subject to
 * feature toggles.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.toInstanceError
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class InstanceCache(
    resolveData: WaterfallResolveData,
    private val repository: SettingsRepository,
) {
    private val instances = ConcurrentHashMap<Any, Any>()
    /**
     * The instance being loaded, with its start time; addSuccessfulInstance reads it and clears it
     * when a cached success supersedes it.
     */
    private val currentInstance: AtomicReference<CurrentWaterfallInstance?> =
        AtomicReference<CurrentWaterfallInstance?>(null)
    /**
     * Starts as the waterfall's instances in their configured order, each with a null origin.
     */
    private val instanceList: ArrayDeque<WaterfallInstanceResolutionInfo> =
        ArrayDeque(
            resolveData.instances
                .map { config ->
                    WaterfallInstanceResolutionInfo(config, null)
                }
        )
    /**
     * One entry per reported outcome. An entry can later be replaced in place, so its index does
     * not always match the order of events.
     */
    private val results: MutableList<InstanceState> = mutableListOf()
    private val waterfallId: String = resolveData.waterfall.id
    private val placementId: String = resolveData.placementId
    private val lifecycleId: String = resolveData.waterfall.lifecycle.id
    /**
     * Each entry has a non-null origin: either its own, or one built from this waterfall.
     */
    private val failedInstances: MutableList<WaterfallInstanceResolutionInfo> = mutableListOf()

    var pendingResult: LoadSuccess? = null

    /**
     * Every failure is appended to results. It is kept in failedInstances only when the toggle is
     * on and a cacheable adapter reports RequestFailed named ALREADY_LOADED.
     */
    fun addFailure(failure: LoadFailure) {
        if (XMediatorToggles.isInstanceCachingAlreadyLoadedEnabled() &&
            failure.adapterLoadError is AdapterLoadError.RequestFailed &&
            failure.adapterLoadError.errorName == "ALREADY_LOADED" &&
            failure.resolutionInfo.adapterConfiguration.isCacheable
        ) {
            // Instances without an origin are tagged as already loaded in this waterfall
            val info = failure.resolutionInfo
            failedInstances += if (info.origin == null) {
                WaterfallInstanceResolutionInfo(
                    info.adapterConfiguration,
                    InstanceWaterfallOrigin(
                        placementId = placementId,
                        waterfallId = waterfallId,
                        lifecycleId = lifecycleId,
                        type = LoadState.ALREADY_LOADED,
                    )
                )
            } else {
                // An existing origin is kept, so an instance from another waterfall keeps that
                // waterfall's ids and load state.
                info
            }
        }
        results += FailedInstance(
            instance = failure.resolutionInfo.toWaterfallInstance(),
            latencyMillis = failure.latency,
            error = failure.adapterLoadError.toInstanceError()
        )
    }

    /**
     * Returns null when caching is off, when the instance is null, or when the X3M-only toggle is
     * on and the instance is not X3M. Otherwise it returns the resolution info of the provider the
     * repository finds for the instance's ecpm and cache key, which may also be null.
     */
    fun findBestInstance(instance: WaterfallInstanceResolutionInfo?): WaterfallInstanceResolutionInfo? {
        if (!XMediatorToggles.isInstanceCachingEnabled()) return null
        // A null instance also returns here under the X3M-only toggle, because a null alias never
        // equals X3M.
        if (XMediatorToggles.isInstanceCachingX3MOnlyEnabled() && instance?.adapterConfiguration?.alias != AdapterAlias.X3M) return null
        if (instance == null) return null

        return repository
            .findProvider(InstanceValue(instance.adapterConfiguration.ecpm, instance.adapterConfiguration.cacheKey))
            ?.resolutionInfo
            .also { found ->
                XMediatorLogger.debug(Category.instanceCache) { describeBetterInstance(found, instance) }
            }
    }

    /**
     * Has three paths: a match with the current instance appends the result; a match with an
     * earlier failure replaces that failure; anything else appends a new result.
     */
    fun addSuccessfulInstance(success: LoadSuccess, now: Long) {
        val current = currentInstance.get()
        // currentInstance is left set on this path.
        if (current != null &&
            isSameInstanceKey(current.resolutionInfo, success.instance, lifecycleId)
        ) {
            results += success.toAdConfig()
            return
        }

        // Scans earlier results for the same instance, to turn its failure into a success.
        for (i in results.indices) {
            val state = results[i]
            val information = state.instanceInformation()
            // With instance caching the id is qualified by the lifecycle the instance was loaded in
            val sameInstance = if (XMediatorToggles.isInstanceCachingEnabled()) {
                // Example: id a with origin lifecycle L1 gives aL1. A result with id a and no
                // origin, in lifecycle L2, gives aL2. These do not match.
                success.instance.adapterConfiguration.id + (success.instance.origin?.lifecycleId ?: lifecycleId) ==
                    information.id + (information.origin?.lifecycleId ?: lifecycleId)
            } else {
                success.instance.adapterConfiguration.id == information.id
            }
            // A matching entry that is already a success is not replaced; the scan goes on and the
            // success may end up appended.
            if (sameInstance && state is FailedInstance) {
                // The latency recorded at failure time replaces the success's own latency.
                results[i] = success.toAdConfig().copy(latency = state.latencyMillis)
                currentInstance.get()?.let {
                    // The superseded current instance is logged as skipped, with latency now minus
                    // its start time. For example, start 1000 and now 1450 give 450 ms.
                    results += FailedInstance(
                        instance = it.resolutionInfo.toWaterfallInstance(),
                        latencyMillis = (now - it.startTime).toDuration(DurationUnit.MILLISECONDS),
                        error = InstanceError.Skipped("previous_instance_loaded")
                    )
                    currentInstance.set(null)
                }
                return
            }
        }
        XMediatorLogger.debug(Category.instanceCache) { describeAddingSuccess() }
        // No earlier entry matched, so the success is added as a new result.
        results += success.toAdConfig()
    }

    companion object {
        private fun describeBetterInstance(
            found: WaterfallInstanceResolutionInfo?,
            requested: WaterfallInstanceResolutionInfo
        ): String = "Instance cache -> find: ${found?.adapterConfiguration?.name}/${found?.adapterConfiguration?.ecpm} better than ${requested.adapterConfiguration.name}/${requested.adapterConfiguration.ecpm})"

        private fun describeAddingSuccess(): String = "adding success instance without current instance"
    }
}
