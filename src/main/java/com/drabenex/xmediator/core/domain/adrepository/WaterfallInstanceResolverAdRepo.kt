/*
 * Resolves a waterfall of ad instance requests one at a time and suspends the caller until one
 * instance succeeds or the queue runs out. start builds an AdRepoResolverHelper, makes a coroutine
 * scope from the caller's context and passes a continuation to setContinuation, which starts
 * resolveNext. Each chosen instance loads in its own job through an adapter loader, which reports
 * back through the ResultListener callbacks. A failure of the current instance moves on to the
 * next one, and a success ends the run. finishResolution cancels pending loads, caches leftover
 * server-bidding instances, builds the WaterfallInstancesResult and resumes the continuation.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.initialization.entities.BiddingType
import com.drabenex.xmediator.core.domain.waterfall.InternalLoadResultFactory
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoaderFactory
import com.drabenex.xmediator.core.domain.waterfall.actions.InstanceCacheKeys
import com.drabenex.xmediator.core.domain.waterfall.actions.ResultListener
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.actions.waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheKeyFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheLookupResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableWaterfallResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadStatus
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every adapter loader gets this instance as its listener, so doLoad outcomes arrive through
 * handleResult, handleFailure and handleFailureQuietly.
 */
internal class WaterfallInstanceResolverAdRepo(
    private val timeProvider: TimeProvider,
    private val uuid: String,
    private val adapterLoaderFactory: AdapterLoaderFactory,
    private val adCacheService: AdCollection,
    private val configCacheService: InstanceCache,
    private val internalLoadResultFactory: InternalLoadResultFactory,
) : ResultListener {
    /**
     * Assigned in start; every load job launched by resolveNext and loadInstance runs in it.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Stays null until setContinuation runs; finishResolution resumes it with the final result.
     */
    private var resultContinuation: SafeContinuation<WaterfallInstancesResult>? = null
    /**
     * Created anew by prepareWaterfall on each start. It holds the instance queue, the current
     * instance, the loading jobs keyed by adapter configuration id and the accumulated loads, and
     * must exist before any callback arrives.
     */
    private lateinit var waterfallResolverHelper: AdRepoResolverHelper
    /**
     * Once true, the callbacks ignore later successes and failures, so those paths build the
     * result and resume the continuation at most once.
     */
    private var resolved = false
    /**
     * Guards resolved and the helper state in the listener callbacks, which can arrive from load
     * jobs running at the same time.
     */
    private val lock = Any()

    /**
     * Filled by prepareWaterfall and read only when a log message is built.
     */
    private var logId: String = ""
    private var logPrefix: String = ""
    private var resolutionResult: WaterfallInstancesResult? = null

    private var customProperties: CustomProperties = CustomProperties()

    /**
     * Order matters: resolveNext reads the helper's queue, so the helper must exist first, and the
     * scope must be set before setContinuation launches the first load.
     */
    suspend fun start(data: WaterfallResolveData): WaterfallInstancesResult {
        prepareWaterfall(data)
        // A scope built from the caller's context shares the caller's Job, so cancelling the
        // caller also cancels every launched load.
        coroutineScope = CoroutineScope(coroutineContext)
        return wrapCallback(coroutineContext) { setContinuation(it) }
    }

    /**
     * Logs outside the lock; state changes only if no earlier success or empty queue has already
     * finished the run.
     */
    private fun finishWithSuccess(success: LoadOutcome.WaterfallSuccess) {
        logSuccess(success)
        synchronized(lock) {
            if (!resolved) {
                resolved = true
                // Tags the winner with WATERFALL_RESULT before it becomes currentResult, which
                // finishResolution reads for the resolved load, the cache info and the priority.
                val resolutionInfo = waterfallResolverHelper.withResultState(
                    resolutionInfo = success.resolutionInfo,
                    resultStatus = LoadStatus.WATERFALL_RESULT
                )
                val result = success.copy(resolutionInfo = resolutionInfo)
                waterfallResolverHelper.currentResult = result
                waterfallResolverHelper.addSuccessInstance(result, timeProvider.now())
                // Removing the winner's job first stops finishResolution from cancelling the job
                // that is delivering this result.
                waterfallResolverHelper.loadingJobs.remove(success.resolutionInfo.adapterConfiguration.id)
                finishResolution()
            }
        }
    }

    /**
     * When addToCacheIfNeeded returns true, the helper takes the success and the run does not end;
     * otherwise the success becomes the waterfall result.
     */
    override suspend fun handleResult(success: LoadOutcome.WaterfallSuccess) {
        if (waterfallResolverHelper.addToCacheIfNeeded(success)) {
            return
        }
        finishWithSuccess(success)
    }

    override fun handleFailure(failure: LoadOutcome.AdapterFailureResult) {
        logDebug { describeFailure(failure) }
        synchronized(lock) {
            if (!resolved) {
                val currentLoadResultInfo =
                    waterfallResolverHelper.currentInstanceRef.get()?.resolutionInfo
                // Only a failure whose cache key matches the current instance advances the
                // waterfall; failures of instances that are no longer current are dropped.
                val sameCacheKey = InstanceCacheKeys.isSameCacheKey(
                    instanceCacheKey1 = failure.resolutionInfo,
                    instanceCacheKey2 = currentLoadResultInfo,
                    lid = logId
                )
                if (sameCacheKey) {
                    waterfallResolverHelper.onInstanceFailure(failure)
                    // The failed job leaves loadingJobs before resolveNext, so a later
                    // finishResolution does not cancel it.
                    waterfallResolverHelper.loadingJobs.remove(failure.resolutionInfo.adapterConfiguration.id)
                    resolveNext()
                }
            }
        }
    }

    /**
     * A better cached instance from findBetterCachedInstance beats the head of the queue, and the
     * head is removed only when no cached instance wins.
     */
    private fun resolveNext() {
        var resolvedInstance = waterfallResolverHelper.instances.firstOrNull()
        // A better cached instance wins; otherwise the next instance is taken off the queue and loaded.
        resolvedInstance = waterfallResolverHelper.findBetterCachedInstance(resolvedInstance) ?: waterfallResolverHelper.instances.removeFirstOrNull()
        if (resolvedInstance?.cachedInstance != null) {
            waterfallResolverHelper.currentInstance = resolvedInstance
        }

        // An exhausted queue ends the run with whatever currentResult holds, possibly null.
        // Example: queue A, B; A fails so B loads; B fails, nothing is left, and the result has no
        // resolved load.
        if (resolvedInstance == null) {
            resolved = true
            finishResolution()
        } else {
            coroutineScope.launch {
                loadInstance(resolvedInstance)
            }
        }
    }

    /**
     * Follows the handleFailure path without the debug log and without removing the instance from
     * loadingJobs, so finishResolution can still cancel that job.
     */
    override fun handleFailureQuietly(failure: LoadOutcome.AdapterFailureResult) {
        synchronized(lock) {
            if (!resolved) {
                val currentLoadResultInfo =
                    waterfallResolverHelper.currentInstanceRef.get()?.resolutionInfo
                val sameCacheKey = InstanceCacheKeys.isSameCacheKey(
                    instanceCacheKey1 = failure.resolutionInfo,
                    instanceCacheKey2 = currentLoadResultInfo,
                    lid = logId
                )
                if (sameCacheKey) {
                    waterfallResolverHelper.onInstanceFailure(failure)
                    resolveNext()
                }
            }
        }
    }

    /**
     * Returns the Job that coroutineScope starts for the block.
     */
    private fun launch(block: suspend CoroutineScope.() -> Unit): Job? =
        coroutineScope.launch(block = block)


    /**
     * Builds a new loader for each instance and runs doLoad in its own job with this class as
     * listener. The job is registered under the adapter configuration id, then joined, so the
     * calling coroutine lasts as long as the load.
     */
    private suspend fun loadInstance(resolutionInfo: WaterfallInstanceResolutionInfo) {
        adapterLoaderFactory
            .build()
            .also { loadNextAction ->
                launch {
                    loadNextAction.doLoad(
                        resolutionInfo = resolutionInfo,
                        listener = this@WaterfallInstanceResolverAdRepo
                    )
                }?.apply {
                    // A load that is cancelled, for example by finishResolution, gets
                    // onLoadCancelled run on its loader in a new coroutine.
                    invokeOnCompletion { cause ->
                        if (cause is CancellationException) {
                            with(loadNextAction) {
                                launch { onLoadCancelled() }
                            }
                        }
                    }
                }?.also { job ->
                    waterfallResolverHelper.loadingJobs[resolutionInfo.adapterConfiguration.id] =
                        job
                }?.join()
            }
    }

    /**
     * Reached from finishWithSuccess with the lock held, or from resolveNext once the queue is
     * exhausted.
     */
    private fun finishResolution(): WaterfallInstancesResult {
        val helper = waterfallResolverHelper
        // Cancel pending load jobs before storing the remaining instances in cache
        helper.loadingJobs.forEach { (_, job) -> job.cancel() }
        helper.loadingJobs.clear()

        // Stores the helper's instancesToCache plus only the still-queued server-bidding
        // instances, each tagged with a status and keyed by CacheKeyFactory. Example: two pending
        // cache entries and a queue with one server-bidding and one client-bidding instance store
        // three CacheLookupResult values.
        helper.instanceCacheService
            .storeIn(
                (helper.instancesToCache + helper.instances
                    .toList()
                    .filter { it.adapterConfiguration.biddingType == BiddingType.SERVER_BIDDING }
                    .map { info ->
                        val resultStatus = when (info.adapterConfiguration.biddingType) {
                            BiddingType.CLIENT_BIDDING -> LoadStatus.CLIENT_BIDDING
                            BiddingType.SERVER_BIDDING -> LoadStatus.SERVER_BIDDING
                            else -> LoadStatus.WATERFALL_RESULT
                        }
                        helper.withResultState(info, resultStatus)
                    })
                    .map { info ->
                        CacheLookupResult(info, CacheKeyFactory.create(info.adapterConfiguration))
                    }
            )
        // Every still-queued instance, whatever its bidding type, is reported as an
        // UnusedInstance; in the example above, both queued instances are added.
        helper.successfulLoads.addAll(helper.instances.map { info -> info.toUnusedResult() })
        val result = WaterfallInstancesResult(
            loads = helper.successfulLoads.toList(),
            resolvedLoad = helper.currentResult?.instanceSuccess(),
            cacheResultInfo = helper.currentResult?.resolutionInfo,
            waterfallSuccess = helper.currentResult,
        )
        // Outside FAST mode the cache priority follows the winner's eCPM, or null when nothing
        // won.
        if (helper.resolveMode != CacheableWaterfallResult.FAST) {
            helper.instanceCacheService.setPriority(helper.currentResult?.instanceSuccess()?.ecpm)
        }
        // Resumes the caller suspended in start; with no continuation set, the result exists only
        // as the return value.
        resultContinuation?.resume(result)
        return result
    }

    /**
     * Stored before resolveNext, because resolveNext can reach finishResolution at once on an
     * empty queue, and that call needs the continuation to resume.
     */
    private fun setContinuation(continuation: SafeContinuation<WaterfallInstancesResult>) {
        resultContinuation = continuation
        resolveNext()
    }

    /**
     * Turns an instance that never loaded into an unused entry for the final loads list.
     */
    private fun WaterfallInstanceResolutionInfo.toUnusedResult() = InstanceLoadResult.UnusedInstance(toResultInfo())

    private fun logSuccess(success: LoadOutcome.WaterfallSuccess) {
        logInfo { describeSuccess(success) }
    }

    /**
     * Reports adapter id, name, latency in ms and CPM, adding creative id and sub network only
     * when they are non-null.
     */
    private fun describeSuccess(success: LoadOutcome.WaterfallSuccess) = buildString {
        append(
            "(idd:${success.resolutionInfo.adapterConfiguration.id})" +
                " ${success.resolutionInfo.adapterConfiguration.name}" +
                " instance success after ${success.latency}" +
                " ms. CPM: ${success.resolutionInfo.adapterConfiguration.cpm}"
        )
        success.adapterLoadInfo.apply {
            creativeId?.let { append(" CreativeId: $it") }
            subNetwork?.let { append(" Sub network: $it") }
        }
    }

    private fun describeFailure(failure: LoadOutcome.AdapterFailureResult): String {
        return "${failure.resolutionInfo.adapterConfiguration.name}" +
                " instance failed after ${failure.latency}" +
                " ms: ${failure.error}"
    }

    private fun logInfo(logLambda: () -> String) {
        XMediatorLogger.info(Category.waterfall) {
            buildInfoMessage(logLambda)
        }
    }

    private fun logDebug(logLambda: () -> String) {
        XMediatorLogger.debug(Category.waterfall) {
            buildDebugMessage(logLambda)
        }
    }

    /**
     * Both builders use the same layout of prefix, lid, uuid, then the message, and the message
     * lambda runs inside the block given to the logger.
     */
    private fun buildDebugMessage(logLambda: () -> String) =
        "$logPrefix (lid:$logId) ($uuid) ${logLambda()}"

    private fun buildInfoMessage(logLambda: () -> String) =
        "$logPrefix (lid:$logId) ($uuid) ${logLambda()}"

    /**
     * The new helper gets a copy of data whose requests are narrowed by filterByLiveTesting; the
     * log ids, result and custom properties are copied into fields.
     */
    private suspend fun prepareWaterfall(data: WaterfallResolveData) {
        waterfallResolverHelper =
            AdRepoResolverHelper(
                data = data.copy(requests = data.requests.filterByLiveTesting()),
                adCollection = adCacheService,
                instanceCacheService = configCacheService,
                internalLoadResultFactory = internalLoadResultFactory
            )
        logId = data.waterfall.adLifecycle.id
        resolutionResult = data.result
        customProperties = data.customProperties
        logPrefix = "(${data.prefix.value})"
    }

    /**
     * With live testing off, or a null or blank selected network, the list comes back unchanged;
     * otherwise only exact network-name matches stay. Example: requests for NetA, NetB and NetA
     * with NetA selected leave two.
     */
    private suspend fun List<AdInstanceRequest>.filterByLiveTesting(): List<AdInstanceRequest> {
        val networkName = if (!XMediatorToggles.liveTestingEnabled) {
            null
        } else {
            DependencyContainer.getSelectedNetwork.value.execute()
        }

        return if(networkName.isNullOrBlank()) this else filter { it.networkName == networkName }
    }
}
