/*
 * Tracks the state of resolving one waterfall request for a placement and moves soft-timed-out
 * loads into the ad cache. Its fixed inputs (request id, placement, network name, ad type, resolve
 * mode and the ordered instance queue) all come from one WaterfallResolveData at construction.
 * Load outcomes arrive through onInstanceFailure, onInstanceSoftTimeout and the private
 * addSuccessInstance, which share the successfulLoads list and currentInstanceRef, the instance
 * now being resolved. A soft-timed-out success is wrapped as a CacheableAd and handed to the
 * AdCollection only when it is not that current instance. Already-loaded failures on X3M adapters
 * are set aside in alreadyLoadedInstances.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.adrepository.entities.toLogTag
import com.drabenex.xmediator.core.domain.adrepository.utils.adRepository
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.actions.CurrentWaterfallInstance
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.isSameInstance
import com.drabenex.xmediator.core.domain.waterfall.actions.matchesInstanceInformation
import com.drabenex.xmediator.core.domain.waterfall.actions.waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdCacheTypeNetwork
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableWaterfallResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceFailureReason
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadStatus
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadedAdResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.createCacheKey
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.domain.waterfall.InternalLoadResultFactory
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.k1

internal class WaterfallResolverHelperAdRepo(
    waterfallResolveData: WaterfallResolveData,
    private val adCacheService: AdCollection,
    private val configCacheService: InstanceCache,
    private val internalLoadResultFactory: InternalLoadResultFactory,
) {

    internal var currentResult: LoadOutcome.WaterfallSuccess? = null
    internal var currentInstance: WaterfallInstanceResolutionInfo? = null

    private val loadingJobs = ConcurrentHashMap<String, k1>()
    /**
     * Instances in the order the resolve data lists them, each starting with a null origin so
     * withOrigin can stamp it later.
     */
    private val instances: ArrayDeque<WaterfallInstanceResolutionInfo> =
        ArrayDeque(
            waterfallResolveData.instances
                .map { WaterfallInstanceResolutionInfo(it, null) }
        )
    /**
     * Holds the instance being resolved and its start time, or null; addSuccessInstance clears it
     * once it records that instance as skipped.
     */
    private val currentInstanceRef = AtomicReference<CurrentWaterfallInstance?>(null)
    /**
     * Holds failures as well as successes, in report order; addSuccessInstance may replace a
     * failure entry with a success in place.
     */
    private val successfulLoads = ArrayList<InstanceLoadResult>()
    private val requestId: String = waterfallResolveData.waterfall.requestId
    internal val placementId: String = waterfallResolveData.placementId
    private val networkName: String = waterfallResolveData.waterfall.adLifecycle.name
    private val loadResultInfo: Waterfall = waterfallResolveData.waterfall
    private val customProperties = waterfallResolveData.customProperties
    /**
     * Instances that failed with ALREADY_LOADED on an X3M adapter, each tagged with that origin.
     */
    private val alreadyLoadedInstances =
        ArrayList<WaterfallInstanceResolutionInfo>()
    private val adType = waterfallResolveData.adType
    private val resolveMode = waterfallResolveData.resolveMode

    /**
     * Marks the success as a soft-timeout load and packages it with a freshly built load result so
     * the cache can serve it later.
     */
    private suspend fun createCacheableAdFromInstanceSoftTimeout(
        currentInstance: LoadOutcome.WaterfallSuccess
    ): CacheableAd {
        val instance = currentInstance.copy(
            instance = currentInstance.instance.withOrigin(LoadStatus.INSTANCE_SOFT_TIMEOUT)
        )
        val placementId = placementId
        // The result lists only this instance and no failures; the last argument is FAST only when
        // resolveMode is FAST, and every other mode maps to BASIC.
        val loadResult = internalLoadResultFactory.create(
            placementId,
            adType,
            loadResultInfo,
            customProperties,
            mutableListOf(instance.toResultInfo()),
            emptyList(),
            instance.instance.adapterConfiguration,
            resolveMode,
            if (resolveMode == CacheableWaterfallResult.FAST) CacheableWaterfallResult.FAST else CacheableWaterfallResult.BASIC
        )
        val adapterConfiguration = instance.instance.adapterConfiguration
        // The cache entry is keyed by createCacheKey on the adapter configuration and carries the
        // loaded adapter together with its result.
        return CacheableAd(
            AdInstance(
                adapterConfiguration.name,
                adapterConfiguration.id,
                createCacheKey(adapterConfiguration),
                placementId,
            ),
            LoadedAdResult(instance.loadedAdapter, loadResult),
        )
    }

    /**
     * Records every failure in successfulLoads and additionally keeps qualifying already-loaded
     * instances aside.
     */
    fun onInstanceFailure(failure: LoadOutcome.AdapterFailureResult) {
        // All three must hold: the toggle is on, the error is a RequestFailed named
        // ALREADY_LOADED, and the adapter is X3M; any other error type makes the cast yield null
        // and skips this.
        if (XMediatorToggles.isInstanceCachingAlreadyLoadedEnabled &&
            (failure.error as? AdapterLoadError.RequestFailed)?.errorName == "ALREADY_LOADED" &&
            failure.instance.adapterConfiguration.isX3M
        ) {
            alreadyLoadedInstances.add(failure.instance.withOrigin(LoadStatus.ALREADY_LOADED))
        }
        successfulLoads.add(failure.toResultInfo())
    }

    /**
     * Returns true only when the ad was added to the cache; returns false when the toggle skips
     * it, when the result is the current instance, or when the cache add itself returns false.
     */
    suspend fun onInstanceSoftTimeout(result: LoadOutcome.WaterfallSuccess): Boolean {
        if (XMediatorToggles.adRepoSkipOnIST) {
            return false
        }
        val current = currentInstanceRef.get()
        // Only the instance that is not the one currently being resolved goes to the cache
        if (current == null || !isSameInstance(current.resolutionInfo, result.instance, networkName)) {
            // A fresh read is compared by adapter configuration id, so an instance with that id
            // set as current after the first read still blocks caching.
            val latest = currentInstanceRef.get()
            if (!(latest != null && latest.resolutionInfo.adapterConfiguration.id == result.instance.adapterConfiguration.id)) {
                val cacheableAd = createCacheableAdFromInstanceSoftTimeout(result)
                val added = adCacheService.add(cacheableAd)
                logSoftTimeoutAdded(added, cacheableAd)
                return added
            }
        }
        return false
    }

    /**
     * An existing origin is kept, so the first status stamped on an instance wins; for example, an
     * instance already tagged ALREADY_LOADED stays so when marked for soft timeout.
     */
    private fun WaterfallInstanceResolutionInfo.withOrigin(status: LoadStatus): WaterfallInstanceResolutionInfo {
        return if (origin == null) withOrigin(
            InstanceFailureReason(
                placementId,
                requestId,
                networkName,
                status,
            )
        ) else this
    }

    /**
     * Records a success, merging it with an earlier failure of the same instance when there is
     * one.
     */
    private fun addSuccessInstance(result: LoadOutcome.WaterfallSuccess, time: Long) {
        val instance = currentInstanceRef.get()

        // The success belongs to the instance being resolved, so it is simply appended.
        if (instance != null &&
            instance.resolutionInfo.adapterConfiguration.id == result.instance.adapterConfiguration.id
        ) {
            successfulLoads.add(result.toResultInfo())
            return
        }

        // Looks for an earlier InstanceFailure of this instance, matched by
        // matchesInstanceInformation with the network name; successes with matching information
        // are passed over.
        var index = 0
        while (index < successfulLoads.size) {
            val element = successfulLoads[index]
            if (matchesInstanceInformation(
                    result.instance,
                    element.information,
                    networkName
                ) && element is InstanceLoadResult.InstanceFailure
            ) {
                // The earlier failure of this instance becomes its success, keeping the failure's latency
                successfulLoads[index] = result.toResultInfo().copy(latency = element.latency)
                // The instance being resolved loses to this earlier one and is logged as skipped;
                // with time 5000 and startTime 3200 its latency is 1800 ms, and the reference is
                // cleared so it is not recorded again.
                val latest = currentInstanceRef.get()
                if (latest != null) {
                    successfulLoads.add(
                        InstanceLoadResult.InstanceFailure(
                            information = latest.resolutionInfo.toResultInfo(),
                            latency = (time - latest.startTime).milliseconds,
                            error = InstanceError.Skipped("previous_instance_loaded")
                        )
                    )
                    currentInstanceRef.set(null)
                }
                return
            }
            index++
        }

        // No current instance matched and no earlier failure exists, so the success is appended as
        // a new entry.
        XMediatorLogger.debug(Category.waterfall) { "adding success instance without current instance" }
        successfulLoads.add(result.toResultInfo())
    }

    /**
     * isChoiceNeeded carries the boolean returned by the cache add.
     */
    private fun logSoftTimeoutAdded(
        isChoiceNeeded: Boolean,
        softTimeoutInstance: CacheableAd
    ) {
        XMediatorLogger.info(Category.adRepository) {
            "${adType.toLogTag(null)}(ap_resolver) Added instance of SoftTimeout on cache: ${isChoiceNeeded} instance $softTimeoutInstance"
        }
    }

    /**
     * Returns the instance stored in the instance cache under the same cache key, or null.
     */
    private fun findBetterCachedInstance(instance: WaterfallInstanceResolutionInfo?): WaterfallInstanceResolutionInfo? {
        // Caching must be enabled, and when X3M-only mode is on the instance must be on the X3M
        // network; a null instance passes only when X3M-only mode is off.
        if (XMediatorToggles.isInstanceCachingEnabled && (!XMediatorToggles.isInstanceCachingX3MOnlyEnabled || instance?.adapterConfiguration?.network == AdCacheTypeNetwork.X3M)) {
            val newInstance = instance?.let { incoming ->
                configCacheService.find(createCacheKey(incoming.adapterConfiguration))?.instance.also {
                    XMediatorLogger.debug(Category.waterfall) {
                        "Instance cache -> find: ${it?.adapterConfiguration?.name}/${it?.adapterConfiguration?.priority} better than ${incoming.adapterConfiguration.name}/${incoming.adapterConfiguration.priority})"
                    }
                }
            }
            // Null when instance is null or the cache has no entry for its key.
            return newInstance
        }
        return null
    }
}
