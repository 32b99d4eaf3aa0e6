/*
 * Walks a waterfall of ad instances one at a time and suspends the caller until an instance loads
 * or the queue runs out. resolve stores the request in a WaterfallInstanceState, turns the
 * caller's coroutine context into a scope and parks a continuation. tryNextInstance then picks a
 * cached or queued instance and launches its adapter load. The adapter reports back through the
 * ResultListener callbacks, which move on to the next instance after a matching failure or timeout
 * and finish on success. buildResult, guarded by the finished flag, cancels outstanding load jobs,
 * evicts cache entries, marks leftover instances as unused and resumes the continuation.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.GlobalSemaphoreServiceDefault
import com.drabenex.xmediator.core.domain.TaskRunner
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.initialization.entities.BiddingType
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoaderFactory
import com.drabenex.xmediator.core.domain.waterfall.actions.isSameCacheKey
import com.drabenex.xmediator.core.domain.waterfall.actions.loadAdapter
import com.drabenex.xmediator.core.domain.waterfall.actions.CurrentWaterfallInstance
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
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

/**
 * Acts as the ResultListener handed to loadAdapter, so the outcome of every launched instance
 * comes back into this same object and its mutable fields.
 */
@Suppress("TooManyFunctions")
internal class WaterfallInstanceResolver(
    private val timeProvider: TimeProvider,
    private val uuid: String,
    private val adapterLoaderFactory: AdapterLoaderFactory,
    private val adInstanceCacheService: InstanceCache,
) : ResultListener {

    /**
     * Each resolver has its own instance, and each callback body runs through it before touching
     * the waterfall state.
     */
    private val semaphore: TaskRunner = GlobalSemaphoreServiceDefault()

    private var customProperties: CustomProperties = CustomProperties()
    /**
     * Taken from the waterfall's ad lifecycle id. It appears in log lines and in the cache key
     * comparison that discards callbacks from other loads.
     */
    private var loadId: String = ""
    private var logPrefix: String = ""

    private var result: WaterfallInstancesResult? = null
    /**
     * Set inside resolve and resumed only from buildResult, which is what lets resolve return.
     */
    private var resultContinuation: SafeContinuation<WaterfallInstancesResult>? = null

    /**
     * Initialized in applyRequest, so every other member assumes resolve has already run.
     */
    private lateinit var waterfallResolverHelper: WaterfallInstanceState

    /**
     * Once true, late callbacks return without touching state, so the result is built only by the
     * path that set it.
     */
    private var finished = false

    /**
     * Coroutine scope provided when the coroutine was created. If any exception occurs out of any
     * coroutine inside this scope or this same scope gets cancelled, all the child coroutines
     * will be cancelled too.
     */
    private lateinit var coroutineScope: CoroutineScope

    /**
     * Start to resolve the passed instances.
     */
    suspend fun resolve(
        resolveData: WaterfallResolveData,
    ): WaterfallInstancesResult {

        applyRequest(resolveData)

        // The scope shares the caller's Job, so cancelling the caller also cancels each load
        // launched from here.
        coroutineScope = CoroutineScope(coroutineContext)

        return wrapCallback<WaterfallInstancesResult>(coroutineContext) { continuation ->
            resultContinuation = continuation
            // Runs after the continuation is stored, so even an immediate finish on an empty queue
            // has a continuation to resume.
            tryNextInstance()
        }
    }

    /**
     * Apply the request data.
     */
    private suspend fun applyRequest(
        resolveData: WaterfallResolveData,
    ) {
        // Filtering happens before the state is built, so dropped instances never reach the queue
        // or the unused results.
        val instances = resolveData
            .instances.filterByNetwork()

        waterfallResolverHelper = WaterfallInstanceState(
            resolveData
                .copy(instances = instances),
            adInstanceCacheService
        )

        loadId = resolveData.waterfall.adLifecycle.id
        result = resolveData.fastImpression
        customProperties = resolveData.customProperties
        // Becomes the first segment of every log line; an ad type value V gives "(V)".
        logPrefix = "(${resolveData.adType.value})"
    }

    private suspend fun List<AdInstanceRequest>.filterByNetwork(): List<AdInstanceRequest> {
        // With live testing off, the list is returned unchanged and the selected network is never
        // looked up.
        if (XMediatorToggles.liveTestingEnabled.not()) return this

        val selectedNetworkId = DependencyContainer.getSelectedNetwork.execute()

        // A null or blank selection also keeps every instance; only a real value narrows the list
        // to instances whose network name equals it exactly.
        if (selectedNetworkId.isNullOrBlank()) return this

        return filter { it.networkName == selectedNetworkId }
    }

    /**
     * Starts resolving the next instance, preferring a cached one. If there are no more instances
     * the resolution finishes.
     */
    private fun tryNextInstance() {
        // A cached match for the head of the queue is preferred; otherwise the head is removed and
        // used, so an empty queue yields null.
        val instance = waterfallResolverHelper
            .findCachedInstance(waterfallResolverHelper.instances.firstOrNull())
            ?: waterfallResolverHelper
                .instances
                .removeFirstOrNull()

        // Only instances that carry an origin are recorded as the current instance.
        if (instance?.origin != null) {
            waterfallResolverHelper.currentInstance = instance
        }

        // The queue is exhausted, so finished is raised before buildResult and any callback still
        // in flight is ignored.
        if (instance == null) {
            finished = true
            buildResult()
        } else {
            // Launched rather than called, so a callback that invokes this method does not wait on
            // the new load.
            coroutineScope.launch { launchInstance(instance) }
        }
    }

    /**
     * Launches the instance loading.
     *
     * @param waterfallInstanceResolutionInfo The instance.
     */
    private suspend fun launchInstance(
        waterfallInstanceResolutionInfo: WaterfallInstanceResolutionInfo,
    ) {
        val loader = adapterLoaderFactory.build()
        // Recorded before the load starts so the callbacks can compare incoming outcomes against
        // this instance.
        waterfallResolverHelper.currentLoad.set(CurrentWaterfallInstance(waterfallInstanceResolutionInfo, timeProvider.currentTime()))

        val job = coroutineScope.launch {
            loadAdapter(
                loader,
                waterfallInstanceResolutionInfo,
                this@WaterfallInstanceResolver,
                customProperties
            )
        }

        // cancel the request when the coroutine was cancelled
        job.invokeOnCompletion {
            if (it is CancellationException) {
                // NonCancellable lets the loader's cancel run even though the job, and possibly
                // the whole scope, is already cancelled.
                coroutineScope.launch(NonCancellable) {
                    loader.cancel()
                }
            }
        }

        // Keyed by adapter configuration id so buildResult can cancel whatever is still running
        // and onFailure can drop the entry of a failed load.
        waterfallResolverHelper.loadJobs[waterfallInstanceResolutionInfo.adapterConfiguration.id] =
            job

        // Keeps the launching coroutine alive until the adapter job completes.
        job.join()
    }

    private fun buildResult(): WaterfallInstancesResult {

        // Cancelling these jobs triggers the completion handler in launchInstance, which in turn
        // cancels each loader.
        waterfallResolverHelper
            .loadJobs
            .forEach { (_, job) ->
                job.cancel()
            }

        waterfallResolverHelper
            .loadJobs
            .clear()

        return waterfallResolverHelper
            .let { helper ->
                val cache = helper.cache

                // Server bidding instances still in the queue were never tried. They get a failure
                // reason and, together with the already loaded instances, have their cache entries
                // evicted.
                val serverBiddings = helper
                    .instances
                    .toList()
                    .filter {
                        it.adapterConfiguration.biddingType == BiddingType.SERVER_BIDDING
                    }

                val serverBiddingResults = serverBiddings
                    .map {
                        when (it.adapterConfiguration.biddingType) {
                            BiddingType.CLIENT_BIDDING -> LoadStatus.CLIENT_BIDDING
                            BiddingType.SERVER_BIDDING -> LoadStatus.SERVER_BIDDING
                            else -> LoadStatus.WATERFALL_RESULT
                        }.let { status ->
                            helper.withFailureReason(it, status)
                        }
                    }

                helper
                    .alreadyLoaded
                    .plus(serverBiddingResults)
                    .map { resolutionInfo ->

                        CacheLookupResult(
                            resolutionInfo,
                            CacheKeyFactory.create(resolutionInfo.adapterConfiguration)
                        )
                    }
                    .also { lookupResult ->
                        cache.evict(ArrayList(lookupResult))
                    }

                // Whatever is still queued at this point is reported as an unused instance.
                helper.results.addAll(
                    helper.instances.map {
                        InstanceLoadResult.UnusedInstance(
                            it.buildInfo()
                        )
                    }.toList()
                )

                val instanceSuccess = helper.lastSuccess?.instanceSuccess
                val cpm = instanceSuccess?.ecpm

                // The cache priority takes the winner's eCPM, or null when nothing won. In the
                // FAST phase the priority is left as it was.
                if (helper.phase != CacheableWaterfallResult.FAST) {
                    helper.cache.setPriority(cpm)
                }

                val instancesResult = WaterfallInstancesResult(
                    helper
                        .results
                        .toList(),
                    instanceSuccess,
                    helper.lastSuccess?.instance,
                    helper.lastSuccess
                )
                // Resuming hands the result back to resolve's caller; the same value is also
                // returned to direct callers.
                resultContinuation?.resume(instancesResult)
                instancesResult
            }
    }

    override fun onFailure(
        failure: LoadOutcome.AdapterFailureResult,
    ) {
        // Logged before the semaphore, so failures from other loads are logged even when they are
        // then ignored.
        buildLogMessage { failure.failureMessage() }
        coroutineScope.launch {
            semaphore.execute("") {
                if (finished) return@execute

                val instance = failure.instance

                // Only an outcome whose cache key matches the current load under this loadId moves
                // the waterfall forward; any other outcome is dropped.
                when (instance.isSameCacheKey(
                    waterfallResolverHelper.currentLoad.get()?.resolutionInfo,
                    loadId
                )) {
                    true -> {
                        waterfallResolverHelper.onLoadFailure(failure)
                        // Removing the entry keeps buildResult from cancelling a job whose load
                        // already failed.
                        waterfallResolverHelper.loadJobs.remove(failure.instance.adapterConfiguration.id)
                        tryNextInstance()
                    }

                    false -> Unit
                }
            }
        }
    }

    override fun onTimeout(
        failure: LoadOutcome.AdapterFailureResult,
    ) {
        coroutineScope.launch {
            semaphore.execute("") {
                if (finished) return@execute

                val instance = failure.instance

                when (instance.isSameCacheKey(
                    waterfallResolverHelper.currentLoad.get()?.resolutionInfo,
                    loadId
                )) {
                    true -> {
                        // Unlike onFailure, this leaves the timed-out job in loadJobs until
                        // buildResult cancels and clears it.
                        waterfallResolverHelper.onLoadFailure(
                            failure
                        )
                        tryNextInstance()
                    }

                    false -> Unit
                }
            }
        }
    }

    override suspend fun onSuccess(
        success: LoadOutcome.WaterfallSuccess,
    ) {
        logSuccess(success)
        coroutineScope.launch {
            semaphore.execute("") {
                // There is no cache key check here: the first success that arrives before finished
                // is set ends the waterfall.
                if (finished) return@execute

                waterfallResolverHelper.onLoadSuccess(success, timeProvider.currentTime())
                // Set before buildResult so a second success or failure cannot run this path
                // again.
                finished = true
                buildResult()
            }
        }
    }

    private companion object {
        /**
         * For network N, latency 120 and message M, this gives "N instance failed after 120 ms:
         * M".
         */
        private fun LoadOutcome.AdapterFailureResult.failureMessage(): String =
            "${instance.adapterConfiguration.networkName} instance failed after $latency ms: $message"
    }

    private fun logSuccess(
        success: LoadOutcome.WaterfallSuccess,
    ) = buildInfoLogMessage { success.describeSuccess() }

    @Suppress("MaxLineLength")
    private fun LoadOutcome.WaterfallSuccess.describeSuccess(): String {
        return buildString {
            // The creative id and sub network are appended only when they are non-null.
            append("(idd:${instance.adapterConfiguration.id}) ${instance.adapterConfiguration.networkName} instance success after $latency ms. CPM: ${instance.adapterConfiguration.cpm}")
            with(adapterLoadInfo) {
                creativeId?.let {
                    append(" CreativeId: $it")
                }
                subNetwork?.let {
                    append(" Sub network: $it")
                }
            }
        }
    }

    private fun buildLogMessage(
        message: () -> String,
    ) = XMediatorLogger.debug(
        Category.waterfall
    ) { buildMessage(message) }

    /**
     * Every log line reads "(V) (lid:L) (U) " followed by the message, where V is the ad type
     * value, L the load id and U this resolver's uuid.
     */
    private fun buildMessage(
        message: () -> String,
    ): String {
        return buildString {
            append(logPrefix)
            append(" (lid:")
            append(loadId)
            append(") ($uuid) ")
            append(message())
        }
    }

    /**
     * Uses the same prefix as the debug variant but logs at info level, and is used for success
     * lines.
     */
    private fun buildInfoLogMessage(
        message: () -> String,
    ) = XMediatorLogger.info(
        Category.waterfall
    ) { buildMessage(message) }
}
