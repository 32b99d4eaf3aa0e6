/*
 * Runs an ad waterfall one instance at a time and suspends the caller until a winner is found or
 * the queue runs out. resolve prepares a WaterfallResolverHelper, then suspends in wrapCallback
 * while startResolution launches the first instance. Each load reports back through the
 * ResultListener callbacks: a matching failure launches the next instance, and a success ends the
 * run. The finished flag and the helper's jobs, pending load and results are shared between these
 * callbacks and are guarded by lock. finishResolution cancels leftover jobs, evicts entries from
 * the instance cache, records unused instances and resumes the suspended caller; resolveOnce can
 * force that finish from outside.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.initialization.entities.BiddingType
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheKeyFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheLookupResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableWaterfallResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceFailureReason
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadStatus
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WaterfallResolver(
    private val timeProvider: TimeProvider,
    private val uuid: String,
    private val adapterLoaderFactory: AdapterLoaderFactory,
    private val configCacheService: InstanceCache
) : ResultListener {

    /**
     * Callbacks arrive from separate load coroutines, so finished and the helper's mutable state
     * are only changed inside this monitor.
     */
    private val lock = Any()
    /**
     * Becomes true right before finishResolution runs. After that, every callback and resolveOnce
     * returns early, so later results cannot reopen the run.
     */
    private var finished = false
    private var customProperties: CustomProperties = CustomProperties()
    /**
     * Assigned in prepareResolution; resolveOnce checks isInitialized because it may be called
     * before resolve has started.
     */
    private lateinit var waterfallResolverHelper: WaterfallResolverHelper
    /**
     * Built from the caller's coroutineContext, so every launched load is a child of the resolving
     * coroutine's job.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Lifecycle id of the ad request: it appears in log prefixes and is the lifecycleId used for
     * the cache-key match in the failure callbacks.
     */
    private var loadId: String = ""
    private var logTag: String = ""
    private var result: WaterfallInstancesResult? = null
    /**
     * Assigned by startResolution and resumed by finishResolution, which hands the final result
     * back to resolve.
     */
    private lateinit var continuation: SafeContinuation<WaterfallInstancesResult>

    /**
     * Order matters: the helper must exist before the scope captures the context and before
     * wrapCallback suspends. The call returns only once finishResolution resumes the continuation.
     */
    suspend fun resolve(waterfallResolveData: WaterfallResolveData): WaterfallInstancesResult {
        prepareResolution(waterfallResolveData)
        coroutineScope = CoroutineScope(coroutineContext)
        return wrapCallback(coroutineContext) { continuation ->
            startResolution(continuation)
        }
    }

    private fun startResolution(continuation: SafeContinuation<WaterfallInstancesResult>) {
        this.continuation = continuation
        // The dequeued entry is first offered to findCachedInstance; only when that gives null is
        // the queue asked for nextInstance.
        val nextInstance: WaterfallInstanceResolutionInfo? = waterfallResolverHelper.let { helper ->
            val cachedInstance: WaterfallInstanceResolutionInfo? =
                helper.findCachedInstance(helper.instanceQueue.dequeue())
            val instance = cachedInstance ?: helper.instanceQueue.nextInstance()
            // currentInstance is only replaced by instances that carry an origin; others leave the
            // previous value.
            if (instance?.origin != null) {
                helper.currentInstance = instance
            }
            instance
        }
        // An empty waterfall, for example after the live-test filter removed every instance,
        // finishes at once with whatever results exist.
        if (nextInstance == null) {
            finished = true
            finishResolution()
        } else {
            // The load is launched rather than awaited, so the wrapCallback block returns and
            // resolve stays suspended until a callback finishes the run.
            coroutineScope.launch { launchRequest(nextInstance) }
        }
    }

    private suspend fun prepareResolution(waterfallResolveData: WaterfallResolveData) {
        // The filtered list replaces the instances in a copy of the data, so the helper only ever
        // sees the filtered waterfall.
        applyWaterfallLiveTestRule(waterfallResolveData.instances).let {
            waterfallResolveData.copy(instances = it)
        }.let { data ->
            waterfallResolverHelper = WaterfallResolverHelper(data, configCacheService)
            val waterfallCommand = data.adRequestData
            loadId = waterfallCommand.lifecycle.id
            result = data.result
            customProperties = data.customProperties
            // The log level value is wrapped in parentheses; a value of 2 gives the tag "(2)".
            logTag = "(${data.logLevel.value})"
        }
    }

    /**
     * Advances the waterfall without logging and without removing the failed instance's entry from
     * jobsByKey, unlike onFailureLogged.
     */
    override fun onFailure(result: LoadOutcome.AdapterFailureResult) {
        synchronized(lock) {
            if (finished) {
                return@onFailure
            }

            // A failure counts only if its resolution info has the same cache key as the pending
            // load in this lifecycle. Late reports from other instances are dropped, so one load
            // cannot advance the waterfall twice.
            if (!result.resolutionInfo.isSameCacheKey(
                    requestInstance = waterfallResolverHelper.pendingLoad.get()?.resolutionInfo,
                    lifecycleId = loadId
                )
            ) {
                return@onFailure
            }

            waterfallResolverHelper.recordFailure(result)

            (waterfallResolverHelper.findCachedInstance(waterfallResolverHelper.instanceQueue.dequeue())
                ?: waterfallResolverHelper.instanceQueue.nextInstance())
                ?.let { adapter: WaterfallInstanceResolutionInfo ->
                    if (adapter.origin != null) {
                        waterfallResolverHelper.currentInstance = adapter
                    }
                    // The next load is launched while the lock is held, but it runs later in its
                    // own coroutine.
                    coroutineScope.launch { launchRequest(adapter) }
                }
                ?: run {
                    finished = true
                    finishResolution()
                }
        }
    }

    /**
     * The success is logged even when it arrives after the run has finished; only the first
     * success under the lock is recorded.
     */
    override suspend fun handleResult(result: LoadOutcome.WaterfallSuccess) {
        logSuccess(result)
        synchronized(lock) {
            if (finished) {
                return
            } else {
                finished = true
            }
            val waterfallTimestamp = timeProvider.currentTimeMillis()
            waterfallResolverHelper.currentSuccess = result
            waterfallResolverHelper.recordSuccess(result, waterfallTimestamp)
            // The winner's job is taken out of jobsByKey so the cancel loop in finishResolution
            // does not cancel it; every other registered job is cancelled.
            waterfallResolverHelper.jobsByKey.remove(result.resolutionInfo.adapterConfiguration.id)
            finishResolution()
        }
    }

    /**
     * Logs the failure before the finished check, then follows the same stale-result filter and
     * advance logic as onFailure.
     */
    override fun onFailureLogged(result: LoadOutcome.AdapterFailureResult) {
        logDebug {
            formatFailure(result)
        }
        synchronized(lock) {
            if (finished) {
                return
            }
            if (!result.resolutionInfo.isSameCacheKey(
                    requestInstance = waterfallResolverHelper.pendingLoad.get()?.resolutionInfo,
                    lifecycleId = loadId
                )
            ) {
                return
            }

            waterfallResolverHelper.recordFailure(result)

            val info = result.resolutionInfo
            // The failed instance's job is dropped from jobsByKey before the next one is launched.
            waterfallResolverHelper.jobsByKey.remove(info.adapterConfiguration.id)
            (waterfallResolverHelper.findCachedInstance(waterfallResolverHelper.instanceQueue.dequeue())
                ?: waterfallResolverHelper.instanceQueue.nextInstance())
                ?.let { adapter: WaterfallInstanceResolutionInfo ->
                    if (adapter.origin != null) {
                        waterfallResolverHelper.currentInstance = adapter
                    }
                    coroutineScope.launch { launchRequest(adapter) }
                }
                ?: run {
                    finished = true
                    finishResolution()
                }
        }
    }

    /**
     * Ends the waterfall right away and returns the collected results. It returns an empty result
     * if resolve never prepared a helper or the run has already finished.
     */
    fun resolveOnce(): WaterfallInstancesResult {
        if (!::waterfallResolverHelper.isInitialized) {
            return WaterfallInstancesResult(emptyList())
        }

        synchronized(lock) {
            if (!finished) {
                finished = true
                waterfallResolverHelper.apply {
                    // A load still in flight at this moment is reported as an unused instance, not
                    // as a failure.
                    pendingLoad.get()?.let { adapterResult ->
                        loadResults.add(
                            InstanceLoadResult.UnusedInstance(instanceResultInfo = adapterResult.resolutionInfo.toResultInfo()),
                        )
                    }
                    pendingLoad.set(null)
                }
                // finishResolution also resumes the continuation, so a suspended resolve receives
                // this same result.
                return finishResolution()
            } else {
                return WaterfallInstancesResult(emptyList())
            }
        }
    }

    private suspend fun launchRequest(instance: WaterfallInstanceResolutionInfo) {
        val adapterLoader = adapterLoaderFactory.build()
        // Each instance loads in its own child job. The completion handler notices cancellation so
        // the adapter can be told to cancel its work.
        val job = coroutineScope.launch {
            loadInstance(
                adapterLoader = adapterLoader,
                instance = instance,
                listener = this@WaterfallResolver
            )
        }.apply {
            invokeOnCompletion { handleCancellation(adapterLoader, it) }
        }
        synchronized(lock) {
            // Once the run has finished the map is no longer cancelled, so a losing job is
            // cancelled here instead.
            if (!finished) {
                waterfallResolverHelper.jobsByKey[instance.adapterConfiguration.id] = job
            } else if (waterfallResolverHelper.currentSuccess?.resolutionInfo?.adapterConfiguration?.id != instance.adapterConfiguration.id) {
                job.cancel()
            }
        }
        // Joining keeps this coroutine alive until the load coroutine completes or is cancelled.
        job.join()
    }

    /**
     * Reached from the callbacks with the lock held and from startResolution without it; each path
     * sets finished first.
     */
    private fun finishResolution(): WaterfallInstancesResult {
        waterfallResolverHelper.let { helper ->
            helper.jobsByKey.values.forEach { job ->
                job.cancel()
            }
            helper.jobsByKey.clear()

            val instanceCacheService = helper.instanceCacheService
            // Member calls bind tighter than +, so the server-bidding filter and the origin
            // mapping apply only to the queued instances. alreadyLoadedResults is appended
            // unfiltered, and the final map turns every entry into a cache lookup result.
            val instancesToEvict = (helper.alreadyLoadedResults + helper.instanceQueue.toList()
                .filter { it.adapterConfiguration.biddingType == BiddingType.SERVER_BIDDING }
                .map { instance ->
                    val biddingStatus = when (instance.adapterConfiguration.biddingType) {
                        // Because of the filter above, queued entries reaching this point are
                        // server bidding, so their status is SERVER_BIDDING.
                        BiddingType.CLIENT_BIDDING ->
                            LoadStatus.CLIENT_BIDDING

                        BiddingType.SERVER_BIDDING ->
                            LoadStatus.SERVER_BIDDING

                        BiddingType.WATERFALL ->
                            LoadStatus.WATERFALL_RESULT
                    }
                    // Entries without an origin get one built from the helper's request, waterfall
                    // and ad unit ids, so that the eviction can attribute them.
                    if (instance.origin == null) {
                        instance.withOrigin(
                            InstanceFailureReason(
                                requestId = helper.requestId,
                                waterfallId = helper.waterfallId,
                                adUnitId = helper.adUnitId,
                                status = biddingStatus
                            )
                        )
                    } else {
                        instance
                    }
                })
                .map { instance ->
                    CacheLookupResult(instance, CacheKeyFactory.create(instance.adapterConfiguration))
                }

            instanceCacheService.evict(instancesToEvict)

            // Instances still in the queue were never tried, so each one is recorded as unused
            // after the cache eviction.
            helper.loadResults.addAll(
                helper.instanceQueue.map { queuedInstance ->
                    InstanceLoadResult.UnusedInstance(queuedInstance.toResultInfo())
                }
            )

            val currentSuccess = helper.currentSuccess

            val instanceSuccess = currentSuccess?.instanceSuccess()

            // Unless the waterfall metadata is FAST, the cache priority is set to the winner's
            // eCPM, or to null when no instance succeeded.
            if (helper.waterfallMetadata != CacheableWaterfallResult.FAST) {
                instanceCacheService.setPriority(instanceSuccess?.ecpm)
            }

            WaterfallInstancesResult(
                instanceLoadResults = helper.loadResults.toList(),
                firstSuccess = instanceSuccess,
                resolutionInfo = currentSuccess?.resolutionInfo,
                result = currentSuccess
            ).also {
                continuation.resume(it)
            }
        }
    }

    /**
     * Only when live testing is on and the selected network is not blank does the list shrink to
     * exact networkName matches. For example, with "A" selected, instances from networks A, B and
     * A leave the two A instances. A null or blank selection returns the list unchanged.
     */
    private suspend fun applyWaterfallLiveTestRule(instances: List<AdInstanceRequest>): List<AdInstanceRequest> {
        val selectedNetwork = if (XMediatorToggles.liveTestingEnabled) {
            DependencyContainer.getSelectedNetwork.execute()
        } else {
            null
        }
        return selectedNetwork
            ?.takeUnless { it.isBlank() }
            ?.let { network -> instances.filter { it.networkName == network } }
            ?: instances
    }

    /**
     * The message lambda is passed through inside the logger's lambda, so the string is only built
     * if the logger evaluates it.
     */
    private fun logDebug(lazyMessage: () -> String) {
        XMediatorLogger.debug(WaterfallLogTags.tag) { buildDebugPrefix(lazyMessage) }
    }

    private fun logInfo(lazyMessage: () -> String) {
        XMediatorLogger.info(WaterfallLogTags.tag) { buildLogPrefix(lazyMessage) }
    }

    private fun logSuccess(result: LoadOutcome.WaterfallSuccess) {
        logInfo {
            buildString {
                append(describeSuccess(result))
            }
        }
    }

    /**
     * For example, a failure after 120 ms produces "<name> instance failed after 120 ms:
     * <reason>".
     */
    private fun formatFailure(result: LoadOutcome.AdapterFailureResult) = buildString {
        append(result.resolutionInfo.adapterConfiguration.name)
        append(" instance failed after ")
        append(result.latency)
        append(" ms: ")
        append(result.reason)
    }

    /**
     * The id, name, latency and CPM are always included. The creative id and sub network are
     * appended only when they are not null.
     */
    private fun describeSuccess(result: LoadOutcome.WaterfallSuccess) = buildString {
        append("(idd:${result.resolutionInfo.adapterConfiguration.id}) ${result.resolutionInfo.adapterConfiguration.name} instance success after ${result.latency} ms. CPM: ${result.resolutionInfo.adapterConfiguration.cpm}")
        result.adapterLoadInfo.let { info ->
            info.creativeId?.let { id ->
                append(" CreativeId: $id")
            }
            info.subNetwork?.let { subNetwork ->
                append(" Sub network: $subNetwork")
            }
        }
    }

    /**
     * With logTag "(2)", loadId "L1" and uuid "U", the message "m" becomes "(2) (lid:L1) (U) m".
     */
    private fun buildLogPrefix(lazyMessage: () -> String): String = buildString {
        append("$logTag (lid:")
        append(loadId)
        append(") (")
        append(uuid)
        append(") ")
        append(lazyMessage())
    }

    /**
     * Produces the same format as buildLogPrefix and is used for debug-level lines.
     */
    private fun buildDebugPrefix(lazyMessage: () -> String): String = buildString {
        append("$logTag (lid:")
        append(loadId)
        append(") (")
        append(uuid)
        append(") ")
        append(lazyMessage())
    }

    /**
     * Only a CancellationException cause triggers the adapter's cancelAction; normal completion
     * and other failures leave the adapter alone.
     */
    private fun handleCancellation(adapterLoader: AdapterLoader, cause: Throwable?) {
        if (cause is CancellationException) {
            coroutineScope.launch {
                adapterLoader.cancelAction()
            }
        }
    }
}
