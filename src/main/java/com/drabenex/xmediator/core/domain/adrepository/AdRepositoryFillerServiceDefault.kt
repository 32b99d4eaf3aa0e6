/*
 * Keeps an ad cache filled by asking an AdPlacementProvider which placements need loading,
 * starting a LoadLambda for each one, and scheduling a delayed retry when the provider returns no
 * pending list. Ad removals, start and fired retry timers all change the provider through
 * semaphoreAction, which runs the work on a background scope through a TaskRunner. The provider is
 * first built from an empty placeholder config and replaced in start, so real loading begins only
 * after start. loadSuccess and loadFailure pass load results to the provider, and retryThen asks
 * it for the next delay.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.GlobalSemaphoreServiceDefault
import com.drabenex.xmediator.core.domain.TaskRunner
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdPlacementResolverDefault
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheRange
import com.drabenex.xmediator.core.domain.adrepository.utils.logInfo
import com.drabenex.xmediator.core.domain.buffer.RetryService
import com.drabenex.xmediator.core.domain.buffer.utils.BufferTask
import com.drabenex.xmediator.core.domain.core.Duration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError.NoFill
import com.drabenex.xmediator.core.utils.AppDispatchers
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Registers itself with adCacheService so that removing a cached ad triggers a refill.
 */
internal class AdRepositoryFillerServiceDefault(
    private val adCacheType: AdCacheType,
    private val adCacheService: AdCollection,
    internal val adPlacementResolver: AdPlacementResolverDefault,
    private val adPlacementProviderFactory: AdCacheRequestFactory,
    coroutineDispatchers: AppDispatchers
) : AdCollection.AdCollectionListener {

    internal var adPlacementProvider: AdPlacementProvider
    private val retryService: RetryService
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the other loads and timers on
     * this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + coroutineDispatchers.ioLazy.value)
    internal val fillerTag: String = "$adCacheType(filler)"
    private val semaphore: TaskRunner = GlobalSemaphoreServiceDefault()

    init {
        retryService = createAdBuffer(coroutineDispatchers, adCacheType)
        // The placeholder config has no placements and a zero cache range, so this provider has
        // nothing to load until start replaces it.
        adPlacementProvider = adPlacementProviderFactory.create(
            AdTypeConfig(
                eagerPlacements = emptyList(),
                lazyPlacements = emptyList(),
                cacheConfiguration = CacheRange(0, 0),
                retry = Retry(1000, 2, 2),
                concurrency = Concurrency(0),
                adCacheType = adCacheType
            )
        )
        // Removals can arrive as soon as the object is built, even before start, and are then
        // applied to the placeholder provider.
        adCacheService.addListener(this)
    }

    override fun onAdRemoved(removed: AdInstance) {
        semaphoreAction {
            // Tells the provider the slot for this placement is free, so the resume that follows
            // can report it as pending again.
            adPlacementProvider.onAdRemoved(removed.placementId)
            resumeFillers()
        }
    }

    fun start(adTypeConfig: AdTypeConfig) {
        logInfo(fillerTag) { startFillerMessage(adTypeConfig) }

        // Queued actions read adPlacementProvider only when they run, so work launched before this
        // line may act on the new provider.
        adPlacementProvider = adPlacementProviderFactory.create(adTypeConfig)
        DependencyContainer.cacheStateProvider.onFillerStarted(adCacheType, adTypeConfig)

        semaphoreAction {
            adPlacementProvider.startFiller()
            resumeFillers()
        }
    }

    /**
     * Returns at once; the block runs later on the IO dispatcher inside the runner.
     */
    internal fun semaphoreAction(block: suspend () -> Unit) {
        scope.launch {
            semaphore.execute("", block)
        }
    }

    private fun retryLoad(delay: Duration) {
        logInfo(fillerTag) { retryWaitMessage(delay) }

        val retriesService = retryService
        DependencyContainer.cacheStateProvider.onRetryScheduled(adCacheType, delay.value)
        scope.launch {
            // The timer uses the retry service's coroutine context and is recorded in retryTasks,
            // so resumeFillers can cancel it.
            val bufferTask = BufferTask(context = retriesService.scope.coroutineContext)
            bufferTask.start(delay = delay.value) {
                // reset = false marks a timer that fired, unlike the reset = true sent when
                // pending retries are cancelled.
                DependencyContainer.cacheStateProvider.onRetryEnded(adCacheType, reset = false)
                semaphoreAction {
                    resumeFillers()
                }
            }
            retriesService.retryTasks += bufferTask
        }
    }

    suspend fun loadSuccess(placementId: String) {
        logInfo(fillerTag) { loadSuccessMessage(placementId) }
        DependencyContainer.cacheStateProvider.onWaterfallEnded(adCacheType, placementId, filled = true, noFill = false)
        adPlacementProvider.onLoadSuccess(placementId)
    }

    suspend fun loadFailure(placementId: String, result: WaterfallError) {
        logInfo(fillerTag) { loadFailureMessage(placementId, result) }
        // noFill is true only for a NoFill error; other errors count as plain failures.
        DependencyContainer.cacheStateProvider.onWaterfallEnded(adCacheType, placementId, filled = false, noFill = result is NoFill)
        if (result is NoFill)
            adPlacementProvider.onNoFill(placementId)
        else
            adPlacementProvider.onLoadFailure(placementId)
    }

    suspend fun retryThen() {
        // A null delay schedules nothing, so the filler stays idle until a removal or a new start.
        adPlacementProvider.nextRetryDelay()?.let { delay -> retryLoad(delay) }
    }

    // Cancels pending retries, then loads every pending placement or schedules a retry when there are none.
    internal suspend fun resumeFillers() {
        retryService.logger?.invoke("RetryService is canceled")
        DependencyContainer.cacheStateProvider.onRetryEnded(adCacheType, reset = true)
        // Cancels every timer still waiting, so an older retry cannot start a second resume later.
        retryService.retryTasks.forEach { it.cancel() }
        // A null result leads to retryThen, but an empty list starts no load and schedules no
        // retry.
        adPlacementProvider.pendingPlacements()?.forEach { placementId ->
            DependencyContainer.cacheStateProvider.onWaterfallStarted(adCacheType, placementId)
            scope.launch {
                // Each load runs in its own coroutine outside the runner, so several placements
                // load at the same time.
                with(LoadLambda(this@AdRepositoryFillerServiceDefault, placementId)) { invoke() }
            }
        } ?: retryThen()
    }

}

private fun startFillerMessage(adTypeConfig: AdTypeConfig): String = "start filler with $adTypeConfig"

private fun retryWaitMessage(delay: Duration): String {
    // inWholeSeconds truncates, so a delay of 2500 ms is logged as 2 seconds.
    val seconds = delay.value.milliseconds.inWholeSeconds
    return "waiting to retry $seconds seconds"
}

private fun loadSuccessMessage(placementId: String?): String = "load success $placementId"

private fun loadFailureMessage(
    placementId: String?,
    result: WaterfallError
): String = "load failure $placementId with error $result"
