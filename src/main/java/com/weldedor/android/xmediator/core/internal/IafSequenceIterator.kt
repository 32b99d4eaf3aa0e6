/*
 * Walks a fixed sequence of ad spots, one spot per call. For each spot it takes the best cached
 * entry whose load is a ready Showable and returns it as a selection, or returns a typed error.
 * Entries that are not ready are consumed and reported unavailable asynchronously. An optional
 * cache rule rewrites the chosen request with swap stats and extras.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class IafSequenceIterator(
    private val instances: List<AdSpotType>,
    private val swapConfig: CacheRule?,
    private val cachedInstances: LinkedHashMap<AdSpotType, AdCache>,
    private val availabilities: LinkedHashMap<AdSpotType, RegistrationInfo>,
    private val scope: CoroutineScope,
    private val placementId: String
) {

    /**
     * Every selectShowable call takes one spot from the front, whether it succeeds or fails, so
     * the sequence only moves forward.
     */
    private val remaining: MutableList<AdSpotType> = instances.toMutableList()

    fun selectShowable(): Either<IafError, IafSelection> {
        if (remaining.isEmpty()) {
            AppLogger.warning(TAG) { "Empty sequence found." }
            return IafError.Empty.error()
        }

        // Positions depend on how many spots remain before removal. With three instances, call one
        // gets First, call two gets none and call three gets Last. A one-element list gets both.
        val position = buildList {
            if (remaining.size == instances.size) {
                add(IafPosition.First)
            }
            if (remaining.size == 1) {
                add(IafPosition.Last)
            }
        }

        // Zero-based index of the spot about to be taken, used in errors, swap stats and extras.
        val currentIndex = instances.size - remaining.size
        val request = remaining.removeFirstOrNull() ?: run {
            AppLogger.warning(TAG) { "Empty sequence found" }
            return IafError.Empty.error()
        }

        val instance = cachedInstances.get(request) ?: run {
            AppLogger.warning(TAG) { "Missing cache for $request" }
            return IafError.Missing(currentIndex).error()
        }

        // Entries are drawn from this spot's cache, best first, until one has a ready Showable
        // load.
        var selectedItem = instance.popBest()
        while (selectedItem != null) {
            val load = selectedItem.load
            if (load is Showable && load.isReady) {
                selectedItem.markUsed()
                var resultItem = selectedItem.adRequest
                // With a cache rule, the request's stats become an AdPolicy. When the IAF v2
                // extras toggle is on, the request also gets swapped, swap_index and swap_adtype
                // in a copied extras map.
                swapConfig?.let { config ->
                    val swap = AdPolicy(currentIndex, placementId, request, config)
                    selectedItem.markUsed()
                    val bestRequest = selectedItem.adRequest
                    val extras = bestRequest.extras.toMutableMap()
                    if (XMediatorToggles.isIAFV2ExtrasEnabled) {
                        extras["swapped"] = true
                        extras["swap_index"] = currentIndex
                        extras["swap_adtype"] = request.toAdType().value
                    }
                    resultItem = bestRequest.copy(extras = extras, stats = swap)
                }

                return IafSelection(
                    spot = request,
                    adLoadable = selectedItem.load,
                    showable = load,
                    adRequest = resultItem,
                    positions = position
                ).success()
            }

            AppLogger.warning(TAG) { "No longer available $selectedItem" }
            selectedItem.markUsed()
            val placementId = selectedItem.adRequest.placementId
            // The unavailability notice runs in the given scope, so the loop continues without
            // waiting for it.
            scope.launch {
                availabilities[request]?.notifyUnavailable(placementId)
            }

            selectedItem = instance.popBest()
        }

        // Reached when the cache yielded no entry with a ready load.
        AppLogger.warning(TAG) { "Empty cache for $request at index $currentIndex" }
        return IafError.NoneShowable(currentIndex).error()
    }

    private companion object {
        val TAG = "IAFSequenceIterator"
    }
}
