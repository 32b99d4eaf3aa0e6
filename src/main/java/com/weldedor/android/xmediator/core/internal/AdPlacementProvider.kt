/*
 * Tracks each ad placement's load state and priority, and decides when another cache fill is worth
 * scheduling. Placements live in a map keyed by id and move between RUNNING, WAITING and IDLE.
 * startLoading and the onPlacementReady, onPlacementFailed and onPlacementClosed callbacks drive
 * those moves, and each callback that finds its placement ends in refreshStatus. fillCache
 * compares running loads and cache size with the configured limits. When an idle no-fill or failed
 * placement could still be tried, it returns the retry delay from the reset handler. The selection
 * helpers filter idle placements by priority and by whether they already have cache entries.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class AdPlacementProvider(
    private val config: AdRequestConfig,
    private val repository: AdCache,
    val apProvider: AdSpotType,
    private val resetHandler: ResettableWrapper,
) {
    /**
     * Each toggle is wrapped in a lambda, so every decision reads the toggle's current value
     * rather than one captured at construction.
     */
    private val greedyEnabledSupplier: () -> Boolean =
        { XMediatorToggles.isAdRepositoryGreedyEcpmEnabled }
    private val noFillFallbackSupplier: () -> Boolean =
        { XMediatorToggles.isAdRepositoryNoFillLikeFailureEnabled }
    private val anotherChanceSupplier: () -> Boolean =
        { XMediatorToggles.isAdRepositoryNoFillAnotherChanceEnabled }
    /**
     * Stamps each placement state change with the current time.
     */
    private val clock: Clock = Tracker()
    /**
     * fillCache does nothing and returns null unless this flag is true.
     */
    private val isFilling = AtomicBoolean(false)
    /**
     * Placement state keyed by placement id; entries are replaced with updated copies rather than
     * changed in place.
     */
    private val placements = mutableMapOf<String, AdProperties>()

    private val tag = "${apProvider}(ap_provider)"

    /**
     * Returns the delay before the next load attempt, or null when no further attempt is needed.
     */
    internal fun fillCache(): Duration? {
        if (isFilling.get()) {
            val running = placements.values.filter { it.status == AdPlacementStatus.RUNNING }

            // Counts free load slots. For example, maxLoads 3 with one running placement leaves 2.
            // A fill is only considered when a slot is free and the cache is below maxCacheSize.
            val missing = config.floor.maxLoads - running.size
            val cache = (repository as DefaultAdCache).getAll()
            if (missing > 0 && cache.size < config.settings.maxCacheSize) {
                // The smallest priority among running placements bounds which idle priorities may
                // be retried; with nothing running it falls back to NONE.
                val maxPriority = running.minOfOrNull { it.priority } ?: AdPriority.NONE
                // Only the no-fill/failed fallback is consulted here; a non-empty pick means a
                // retry is due.
                val willNoFillBeTried = !pickNoFillFallback(
                    maxPriority = maxPriority,
                    cache = cache
                ).isNullOrEmpty()

                if (willNoFillBeTried) {
                    // The delay comes from the reset handler's delegate, whose counter
                    // onPlacementFailed increments and refreshStatus resets through the handler.
                    return resetHandler.delegate.delayMillis().toDuration(DurationUnit.MILLISECONDS)
                }
            }
            logInfo { "next attempt not necessary - current { cache_size: ${cache.size}, placements: ${placements.values} }" }
            logDebug { "placements in cache ${cache.map { it }}" }
            val cacheImpl = repository as DefaultAdCache
            // Logs a cache-full notice when the storage holds at least its capacity in entries.
            if (cacheImpl.storage.entries.size >= cacheImpl.capacity) {
                XMediatorLogger.info(Category.AdCacheLogTag) {
                    "$tag - cache full size ${cache.size} | placements in cache ${cache.map { it }}"
                }
            }
        }
        return null
    }

    /**
     * Marks a placement RUNNING with a fresh time and exactly one chance, overwriting any earlier
     * entry with the same id.
     */
    fun startLoading(next: AdProperties) {
        logDebug { "another chance for placement $next" }
        placements[next.id] = next.copy(
            status = AdPlacementStatus.RUNNING,
            time = clock.now(),
            chances = 1
        )
    }

    fun logCacheStatus(cache: List<AdCacheEntry>) {
        logInfo { "current { cache_size: ${cache.size}, placements: ${placements.values} }" }
    }

    private fun logDebug(f: () -> String) {
        XMediatorLogger.debug(Category.AdPromiseLogTag) {
            tag + " - ${f()}"
        }
    }

    private fun logInfo(f: () -> String) {
        XMediatorLogger.info(Category.AdPromiseLogTag) {
            tag + " - ${f()}"
        }
    }

    /**
     * Offers idle NORMAL placements only when NORMAL is at least maxPriority, and returns null
     * when nothing qualifies.
     */
    fun pickAnotherChanceCandidate(
        maxPriority: AdPriority,
        cache: List<AdCacheEntry>,
    ): List<AdProperties>? {
        return if (AdPriority.NORMAL >= maxPriority) {
            val placements = filterPlacements(
                priority = AdPriority.NORMAL,
                cache = cache
            )

            val underFloor = cache.size < config.settings.minCacheSize
            when {
                placements == null -> null
                // Below minCacheSize every candidate is returned, best cached value first.
                underFloor -> sortPlacements(
                    placements = placements,
                    cache = cache
                )

                // Greedy mode keeps only candidates already in the cache. Because filterPlacements
                // drops cached placements unless they allow multiple loads, these are
                // multiple-load placements.
                config.greedy || greedyEnabledSupplier() -> {
                    val bestCandidates = placements.filter { candidate ->
                        cache.any { it.placement.id == candidate.id }
                    }
                    val filteredCandidates = sortPlacements(
                        placements = bestCandidates,
                        cache = cache
                    )

                    // The top candidate must hold fewer entries than minCacheSize; with a minimum
                    // of 2 it passes with one entry and fails with two. Its weakest entry must
                    // also outrank the best entry of every other placement.
                    val firstCandidate = filteredCandidates.firstOrNull()?.takeIf { candidate ->
                        cache.count { it.placement.id == candidate.id } < config.settings.minCacheSize
                    }?.takeIf { candidate ->
                        val candidateEcpm = cache.filter {
                            it.placement.id == candidate.id
                        }.map {
                            InstanceValue(it.instance.ecpm, it.instance.information.priority)
                        }.minWithOrNull(Comparator { x, y -> x.compareOrder(y) }) ?: return@takeIf false

                        // If no other placement is in the cache, the candidate is rejected.
                        val rest = cache.filterNot {
                            it.placement.id == candidate.id
                        }.map {
                            InstanceValue(it.instance.ecpm, it.instance.information.priority)
                        }.maxWithOrNull(Comparator { x, y -> x.compareOrder(y) }) ?: return@takeIf false

                        candidateEcpm.compareOrder(rest) > 0
                    }

                    firstCandidate
                        ?.also { logDebug { "greedy placement $it" } }
                        ?.let { listOf(it) }
                }

                else -> null
            }
        } else {
            null
        }
    }

    /**
     * Picks idle NO_FILL placements when NO_FILL is above maxPriority. Below minCacheSize it takes
     * all of them; otherwise it takes only the first with chances left, and only when the
     * another-chance toggle is on. If none qualify, idle FAILED placements are used when FAILED is
     * above maxPriority.
     */
    private fun pickNoFillFallback(
        maxPriority: AdPriority,
        cache: List<AdCacheEntry>,
    ): List<AdProperties>? {
        val placements = filterPlacements(
            priority = AdPriority.NO_FILL,
            cache = cache
        )
        val underFloor = cache.size < config.settings.minCacheSize

        val allowed = AdPriority.NO_FILL > maxPriority
        val noFillCandidates = if (placements == null || !allowed) {
            null
        } else if (underFloor) {
            placements
        } else if (anotherChanceSupplier()) {
            // A null chances count is treated as one remaining chance, so placements cleared by
            // refreshStatus become eligible again.
            placements.firstOrNull { (it.chances ?: 1) > 0 }
                ?.let { listOf(it) }
        } else {
            null
        }
        return noFillCandidates
            ?: if (AdPriority.FAILED > maxPriority) filterPlacements(
                AdPriority.FAILED,
                cache
            ) else null
    }

    // Orders placements so that the one with the highest cached instance value comes first.
    private fun sortPlacements(
        placements: List<AdProperties>,
        cache: List<AdCacheEntry>,
    ): List<AdProperties> {
        // Comparing o2 to o1 sorts in descending order of cached value.
        return placements.sortedWith { o1, o2 ->
            cache.findByPlacement(o2.id).compareOrder(cache.findByPlacement(o1.id))
        }
    }

    /**
     * Uses the first cache entry for the placement; a placement with no entry gets an infinite
     * ecpm and priority 0.
     */
    private fun List<AdCacheEntry>.findByPlacement(placementId: String): InstanceValue {
        return find { it.placement.id == placementId }?.let {
            InstanceValue(
                it.instance.ecpm,
                it.instance.information.priority
            )
        } ?: InstanceValue(
            Float.POSITIVE_INFINITY,
            0
        )
    }

    /**
     * Returns idle placements of the given priority that either allow multiple loads or have no
     * cache entry yet, or null instead of an empty list.
     */
    private fun filterPlacements(
        priority: AdPriority,
        cache: List<AdCacheEntry>,
    ): List<AdProperties>? {
        val result = getIdlePlacements().filter { it.priority == priority }
            .filter { it.multiple || cache.none { instance -> instance.placement.id == it.id } }
        return result.toList().takeUnless { it.isEmpty() }
    }

    private fun getIdlePlacements(): List<AdProperties> {
        return placements.values.filter { it.status == AdPlacementStatus.IDLE }
    }

    /**
     * Unknown ids are ignored without refreshing status.
     */
    suspend fun onPlacementReady(id: String) {
        val placement = placements[id] ?: return

        // A running placement leaves RUNNING and is promoted, whatever its priority.
        if (placement.status == AdPlacementStatus.RUNNING) {
            // With fill-on-close on an AdConfigTyped spot, the placement stays WAITING until
            // onPlacementClosed releases it; otherwise it is idle again at HIGH priority.
            placements[placement.id] = if (apProvider is AdConfigTyped && placement.fillOnClose) {
                placement.copy(status = AdPlacementStatus.WAITING, time = clock.now())
            } else {
                placement.copy(status = AdPlacementStatus.IDLE, priority = AdPriority.HIGH, time = clock.now())
            }
        }

        refreshStatus()
    }

    /**
     * Only a RUNNING placement is moved to IDLE with FAILED priority and cleared chances. The
     * retry counter is still incremented and status refreshed for any id, known or not.
     */
    suspend fun onPlacementFailed(id: String) {
        placements[id]?.takeIf {
            it.status == AdPlacementStatus.RUNNING
        }?.let { placement ->
            placements[id] = placement.copy(
                status = AdPlacementStatus.IDLE,
                priority = AdPriority.FAILED,
                time = clock.now(),
                chances = null
            )
        }

        resetHandler.delegate.increment()
        refreshStatus()
    }

    /**
     * A WAITING placement becomes IDLE at HIGH priority. Otherwise, with the reset-retry-on-close
     * toggle on, a NO_FILL or FAILED placement is raised to HIGH while keeping its status.
     */
    suspend fun onPlacementClosed(id: String) {
        val placement = placements[id] ?: return
        if (placement.status == AdPlacementStatus.WAITING) {
            placements[placement.id] = placement.copy(status = AdPlacementStatus.IDLE, priority = AdPriority.HIGH, time = clock.now())
        } else if (XMediatorToggles.adRepositoryResetRetryOnClose) {
            when (placement.priority) {
                AdPriority.NO_FILL, AdPriority.FAILED -> {
                    placements[placement.id] = placement.copy(priority = AdPriority.HIGH, time = clock.now())
                }

                else -> Unit
            }
        }

        refreshStatus()
    }

    /**
     * Reconciles NO_FILL placements with the cache size, then resets the retry handler once no
     * placement ranks below NORMAL.
     */
    private fun refreshStatus() {
        val cacheSize = (repository as DefaultAdCache).storage.entries.size
        val anotherChance = anotherChanceSupplier()
        if (anotherChance) {
            // With another chance on, a cache below minCacheSize clears chances on idle NO_FILL
            // placements, so pickNoFillFallback counts them as having one.
            val floor = config.settings.minCacheSize
            if (cacheSize < floor) {
                getIdlePlacements().filter {
                    it.priority == AdPriority.NO_FILL
                }.forEach {
                    val placement = it.copy(time = clock.now(), chances = null)
                    placements[placement.id] = placement
                }
            }
        } else {
            // Without another chance, a cache at or above minCacheSize turns idle NO_FILL
            // placements into NORMAL ones.
            val floor = config.settings.minCacheSize
            if (cacheSize >= floor) {
                getIdlePlacements().filter {
                    it.priority == AdPriority.NO_FILL
                }.forEach {
                    val placement = it.copy(
                        status = AdPlacementStatus.IDLE,
                        priority = AdPriority.NORMAL,
                        time = clock.now(),
                        chances = null
                    )
                    placements[placement.id] = placement
                }
            }
        }

        // An empty placement map also passes this check and triggers a reset.
        if (placements.values.filter { it.priority < AdPriority.NORMAL }.isEmpty()) {
            resetHandler.reset()
        }
    }

    override fun toString(): String {
        return "AdPlacementProvider($apProvider)"
    }
}
