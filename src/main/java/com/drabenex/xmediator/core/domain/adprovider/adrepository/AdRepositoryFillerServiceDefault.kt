/*
 * Keeps one ad cache type filled by asking a placement provider which placements to load,
 * launching a load for each, and recording whether each load came back as no-fill or failed. The
 * provider starts from an empty config and is replaced in start. Starts, removals reported by the
 * cache service, and scheduled retries all run their work through one shared TaskRunner and then
 * call loadNext. When the provider names no placements, a retry is scheduled after the provider's
 * delay. Every loadNext cancels pending retries first, so at most the latest schedule survives.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.GlobalSemaphoreServiceDefault
import com.drabenex.xmediator.core.domain.TaskRunner
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdPlacementResolver
import com.drabenex.xmediator.core.domain.adrepository.AdCacheRequestFactory
import com.drabenex.xmediator.core.domain.adrepository.AdCacheService
import com.drabenex.xmediator.core.domain.adrepository.AdPlacementProvider
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheRange
import com.drabenex.xmediator.core.domain.adrepository.utils.logDebug
import com.drabenex.xmediator.core.domain.adrepository.utils.logInfo
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.buffer.BufferTaskAction
import com.drabenex.xmediator.core.domain.buffer.RetryService
import com.drabenex.xmediator.core.domain.buffer.utils.BufferTask
import com.drabenex.xmediator.core.domain.core.Duration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.utils.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

internal class AdRepositoryFillerServiceDefault(
    private val adCacheType: AdCacheType,
    private val adPlacementResolver: AdPlacementResolver,
    private val adPlacementProviderFactory: AdCacheRequestFactory,
    coroutineDispatchers: AppDispatchers,
    adCacheService: AdCacheService,
) : AdCacheService.AdCollectionListener {

    /**
     * Holds the scheduled retry tasks; loadNext cancels every task in its list.
     */
    private val retryService: RetryService = createBuffer(coroutineDispatchers, adCacheType)
    /**
     * Each start, removal and retry passes its body to this single runner with the same empty key.
     */
    private val suspendLock: TaskRunner = GlobalSemaphoreServiceDefault()
    private val tag = "$adCacheType(filler) - refactor"

    /**
     * Used until start replaces it, so removals reported before start reach a provider built from
     * empty placement lists and a zero cache range.
     */
    private var adRepository: AdPlacementProvider = adPlacementProviderFactory.create(
        AdTypeConfig(
            blacklistedPlacements = emptyList(),
            loadOnStartPlacements = emptyList(),
            cache = CacheRange(0, 0),
            retry = Retry(1000L, 2, 2),
            concurrency = Concurrency(0),
            adCacheType = adCacheType,
        )
    )
    private val scope = CoroutineScope(Dispatchers.Default + coroutineDispatchers.ioLazy.value)

    init {
        // Registering here means onAdRemoved can fire before start has been called.
        adCacheService.addListener(this)
    }

    /**
     * Tells the provider the placement is free again, then asks for the next loads within the same
     * runner call.
     */
    override fun onAdRemoved(removed: AdInstance) {
        scope.launch {
            suspendLock.execute("") {
                adRepository.adRemoved(removed.placementId)
                loadNext()
            }
        }
    }

    private fun retryWithDelay(duration: Duration) {
        tag.logInfo {
            waitingToRetryMessage(duration)
        }

        // The task is added to retryService.tasks below so a later loadNext can cancel it before
        // it fires.
        val task = BufferTask(retryService.scope.coroutineContext)
        val action = BufferTaskAction(
            retryService = retryService,
            task = task,
            actionToExecute = {
                suspendLock.execute("") { loadNext() }
            }
        )
        task.schedule(duration = duration.value, action = action)
        retryService.tasks.add(task)
    }

    /**
     * Builds the provider from config before entering the runner, then fills all placements and
     * starts loading.
     */
    suspend fun start(config: AdTypeConfig) {
        tag.logInfo {
            startMessage(config)
        }

        adRepository = adPlacementProviderFactory.create(config)
        suspendLock.execute("") {
            adRepository.fillAll()
            loadNext()
        }
    }

    /**
     * Runs outside suspendLock, unlike start and removal handling.
     */
    suspend fun fillPlacement(placementId: String) {
        tag.logInfo { loadSuccessMessage(placementId) }
        adRepository.fill(placementId)
    }

    private suspend fun retryThen() {
        // A null delay schedules nothing, so the filler stays idle until the next removal or
        // start.
        adRepository.nextRetryDelay()?.let { retryWithDelay(it) }
    }

    private suspend fun loadNext() {
        // Cancel every pending retry before loading again
        retryService.onLog?.invoke("RetryService is canceled")
        retryService.tasks.forEach { it.cancel() }

        // Each placement loads in its own coroutine, so loadNext returns without waiting. Only a
        // null result triggers retryThen; an empty list launches nothing and schedules no retry.
        adRepository.nextPlacements()?.let { placementsIds ->
            placementsIds.forEach { placementId ->
                scope.launch { load(placementId) }
            }
        } ?: retryThen()
    }

    private suspend fun load(placementId: String) {
        adPlacementResolver.onLoadStart(
            adType = adCacheType,
            placementId = placementId,
            fromPreBiddingCache = false,
            mockResult = null
        ).let { onLoadResult(placementId, it) }
    }

    /**
     * NoFill results call markNoFill and every other error calls markFailed. loadNext is not
     * called here, so new loads wait for a removal, start or retry.
     */
    suspend fun onLoadResult(placementId: String, result: WaterfallError) {
        tag.logInfo { loadFailureMessage(placementId, result) }
        when (result){
            is WaterfallError.NoFill -> adRepository.markNoFill(placementId)
            else -> adRepository.markFailed(placementId)
        }
    }

    private fun loadSuccessMessage(placementId: String) = "load success $placementId"
    private fun loadFailureMessage(placementId: String, result: WaterfallError) = "load failure $placementId with error $result"
    private fun startMessage(config: AdTypeConfig) = "start filler with $config"
    /**
     * The delay value is read as milliseconds and truncated to whole seconds, for example 2500
     * gives "2 seconds".
     */
    private fun waitingToRetryMessage(delay: Duration) = "waiting to retry ${delay.value.milliseconds.inWholeSeconds} seconds"
}

private fun passThrough(s: String) = s
/**
 * The RetryService's log callback goes through the debug logger tagged with the ad cache type.
 */
private fun createBuffer(
    coroutineDispatchers: AppDispatchers,
    adCacheType: AdCacheType,
): RetryService = RetryService(AppVisibilityState(), coroutineDispatchers, onLog = { adCacheType.logDebug { it } })

/**
 * Prefixes debug messages with the cache type and "(filler)", without the "- refactor" suffix the
 * class tag carries.
 */
private fun AdCacheType.logDebug(message: () -> String) {
    val tag = "$this(filler)"
    tag.logDebug { passThrough(message()) }
}
