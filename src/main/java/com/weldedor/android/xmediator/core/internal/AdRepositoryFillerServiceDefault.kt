/*
 * Keeps an ad repository's cache filled by starting placement loads up to a parallel limit, and
 * schedules timed retries when nothing can start. start swaps in a retry strategy built from the
 * config and runs fillPending under serialRunner. fillPending cancels pending retries, marks
 * chosen placements RUNNING and launches loads in scope, or falls back to refillNext. Load results
 * return through onPlacementCompleted or loadFailure. Retry timers re-enter fillPending under the
 * same lock after promoting the ids queued by requestFill, and all of these paths read and change
 * the placements of the shared state provider.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class AdRepositoryFillerServiceDefault(
    adType: AdFormat,
    private val loader: PlacementLoader,
    private val repositoryFactory: RetryStrategyFactory,
    dispatchers: CoroutineDispatchers,
    initializer: InitializationController,
    cache: AdCache,
    private val promiseTimer: PromiseTimer
) : AdConfig, AdLifecycleListener {

    /**
     * Its listeners hold the pending retry timers, its scope runs them, and its flags decide
     * whether a new timer may run.
     */
    private val retryController = LogFillers.createBuilder(dispatchers, adType, initializer)
    private val serialRunner = SemaphoreLock()
    private val secondaryRunner = SemaphoreLock()

    private val tag = "$adType(filler)"
    /**
     * Placeholder until start runs: with maxParallel 0, fillPending gets at most zero free slots,
     * so nothing loads.
     */
    private var state: AdPlacementProvider = repositoryFactory.createRetryStrategy(
        AdRequestConfig(
            emptyList(),
            emptyList(),
            CacheLimits(0, 0),
            RetryConfig(1000L, 2, 2),
            ParallelismConfig(0),
            adType,
            false
        )
    )
    /**
     * SupervisorJob keeps one failing load coroutine from cancelling the other loads or cache
     * callbacks.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.defaultDispatcher())
    private val running = AtomicBoolean(false)
    /**
     * Ids from requestFill, written under serialRunner and consumed only when a retry timer fires,
     * not by start.
     */
    private val pendingFills = ArrayList<String>()

    init {
        cache.addObserver(this)
    }

    /**
     * Cache callbacks are launched in scope, so the observer call returns without waiting for
     * them.
     */
    override fun onExpired(id: PlacementInstanceSummary) {
        scope.launch { id.prefetch() }
    }

    override fun onRemoved(id: PlacementInstanceSummary) {
        scope.launch { id.addStatsToPlacement() }
    }

    suspend fun start(config: AdRequestConfig) {
        AdRepoLog.logInfo(tag) { "start filler with $config" }
        state = repositoryFactory.createRetryStrategy(config)
        // Holding serialRunner keeps this fill from overlapping a fill started by a retry timer.
        serialRunner.withSemaphore("") { fillPending() }
    }

    suspend fun requestFill(placementId: String) {
        // The id is only queued here; replayPendingFills promotes it later, when a retry timer
        // fires.
        serialRunner.withSemaphore("") { pendingFills.add(placementId) }
    }

    suspend fun resetToIdle(placement: String) {
        AdRepoLog.logInfo(tag) { "reset to idle $placement" }
        val provider = state
        // Only a RUNNING placement is reset, and clearing lastAdapter drops the count that
        // loadFailure decrements.
        provider.placements[placement]?.takeIf { it.status == FillStatus.RUNNING }?.let {
            provider.placements[placement] = it.copy(
                status = FillStatus.IDLE,
                priority = AdPriority.NORMAL,
                updatedAt = provider.clock.now(),
                lastAdapter = null
            )
        }
        provider.refillPlacements()
    }

    suspend fun refillNext() {
        // A null delay from the strategy means no retry is scheduled.
        val delay = state.nextRetryDelay() ?: return
        scheduleRetry(delay)
    }

    suspend fun scheduleRetry(delay: Duration) {
        promiseTimer.schedule(delay.inWholeMilliseconds)
        AdRepoLog.logInfo(tag) { "waiting to retry ${delay.toString(DurationUnit.SECONDS, 2)} seconds" }
        val controller = retryController
        val timer = CoroutineTimer(controller.scope.coroutineContext)
        // When the timer fires, it unregisters itself and then, under serialRunner, promotes
        // queued ids and tries to fill again.
        timer.schedule(delay.inWholeMilliseconds) {
            controller.listeners.remove(timer)
            serialRunner.withSemaphore("") {
                replayPendingFills()
                fillPending()
            }
        }
        // Registered so that the next fillPending can cancel it.
        controller.listeners.add(timer)
        // The timer stays registered but idle while retries are disabled or the network is unavailable
        if (!controller.isEnabled || (XMediatorToggles.isNetworkAwareRetryEnabled && !controller.isForeground)) {
            timer.enabled = false
            timer.job?.cancel()
        }
    }

    suspend fun loadFailure(placementId: String, error: LoadError) {
        AdRepoLog.logInfo(tag) { "load failure $placementId with error $error" }
        val provider = state
        if (error is GiveUpError) {
            if (provider.noFillFailsPlacement()) {
                provider.onPlacementFailed(placementId)
            } else {
                provider.placements[placementId]?.takeIf { it.status == FillStatus.RUNNING }?.let { placement ->
                    val chances = placement.lastAdapter
                    provider.placements[placementId] =
                        if (provider.anotherChanceSupplier() && chances != null) {
                            placement.copy(
                                status = FillStatus.IDLE,
                                priority = AdPriority.NO_FILL,
                                updatedAt = provider.clock.now(),
                                lastAdapter = chances - 1
                            )
                        } else {
                            placement.copy(
                                status = FillStatus.IDLE,
                                priority = AdPriority.NO_FILL,
                                updatedAt = provider.clock.now()
                            )
                        }
                }
                // A nonzero count stops fillPending from accepting the pickNoFillFallback result.
                provider.noFillTracker.counter.increment()
                provider.refillPlacements()
            }
            return
        }
        // Any error other than GiveUpError fails the placement directly.
        provider.onPlacementFailed(placementId)
    }

    suspend fun replayPendingFills() {
        if (pendingFills.isEmpty()) return
        AdRepoLog.logInfo(tag) { "replaying ${pendingFills.size} pending fills" }
        for (id in pendingFills) {
            val provider = state
            val current = provider.placements[id] ?: continue
            // Only LAZY placements are promoted, to IDLE with HIGH priority; missing ids and ids
            // in another status are dropped when the list is cleared.
            if (current.status == FillStatus.LAZY) {
                provider.placements[current.id] = current.copy(
                    status = FillStatus.IDLE,
                    priority = AdPriority.HIGH,
                    updatedAt = provider.clock.now()
                )
            }
        }
        pendingFills.clear()
    }

    private suspend fun fillPending() {
        // Any pending retry is cancelled here, and a new one is scheduled only through refillNext
        // when no load starts.
        promiseTimer.cancel()
        retryController.logger?.invoke("RetryService is canceled")
        for (timer in retryController.listeners) {
            timer.cancel()
        }
        retryController.listeners.clear()
        val provider = state
        var startedIds: List<String>? = null
        if (provider.running.get()) {
            // Example: maxParallel 3 with one RUNNING placement gives two free slots; loads start
            // only if the cache also holds fewer candidates than its limit.
            val freeSlots = provider.config.parallelism.maxParallel -
                provider.placements.values.filter { it.status == FillStatus.RUNNING }.size
            val cacheStatus = provider.cache.candidates()
            if (freeSlots > 0 && cacheStatus.size < provider.config.cacheLimits.limit) {
                // The lowest priority among running placements, or NONE when none run, is passed
                // to the fallback picks.
                val priority = provider.placements.values
                    .filter { it.status == FillStatus.RUNNING }
                    .minOfOrNull { it.priority } ?: AdPriority.NONE
                // The no-fill fallback is only used while no no-fill has been counted
                val picked = provider.pickCandidates(AdPriority.HIGH, cacheStatus)
                    ?: provider.pickAnotherChanceCandidate(priority, cacheStatus)
                    ?: provider.pickNoFillFallback(priority, cacheStatus)
                        ?.takeIf { provider.noFillTracker.counter.count() == 0L }
                val toStart = picked?.take(freeSlots).orEmpty()
                if (toStart.isNotEmpty()) {
                    val started = ArrayList<String>()
                    for (placement in toStart) {
                        // A NO_FILL placement with no lastAdapter count is handed to
                        // describeAnotherChance and not loaded once the cache holds its minimum.
                        if (provider.anotherChanceSupplier()
                            && cacheStatus.size >= provider.config.cacheLimits.minimum
                            && placement.lastAdapter == null
                            && placement.priority == AdPriority.NO_FILL
                        ) {
                            provider.describeAnotherChance(placement)
                            continue
                        }
                        provider.placements[placement.id] = placement.copy(
                            status = FillStatus.RUNNING,
                            updatedAt = provider.clock.now(),
                            lastAdapter = null
                        )
                        started.add(placement.id)
                    }
                    provider.logCacheStatus(cacheStatus)
                    // Null when every pick was skipped, which leads to refillNext below.
                    startedIds = started.takeIf { it.isNotEmpty() }
                }
            }
        }
        if (startedIds != null) {
            for (id in startedIds) {
                promiseTimer.onLoadStarted(id)
                // Loads run concurrently; a success is serialized through secondaryRunner, and a
                // failure goes to loadFailure.
                scope.launch {
                    val error = loader.load(id)
                    if (error == null) {
                        AdRepoLog.logInfo(tag) { "load success $id" }
                        secondaryRunner.withSemaphore("") { state.onPlacementCompleted(id) }
                    } else {
                        loadFailure(id, error)
                    }
                }
            }
            // Returning here schedules no retry while loads are in flight.
            return
        }
        refillNext()
    }

    override fun toString(): String {
        return "AdRepositoryFillerServiceDefault"
    }
}
