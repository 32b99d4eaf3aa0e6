/*
 * Groups a placement's viewer events and derives summary values from them: the first event, and
 * the ad network and mediation names from the first successful load result found.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

class PlacementDetails(
    val placementId: String,
    val uuid: String?,
    val lifecycleId: String?,
    val events: List<ViewerEvent>
) {
    /**
     * Computed once at construction from the first element, so an empty events list throws
     * NoSuchElementException here.
     */
    val mostRecentEvent: ViewerEvent = events.first()

    /**
     * Recomputed on each read by scanning events in list order; it returns the first non-null
     * mapped network, or null when no event has one.
     */
    val adNetworkName: String?
        get() = events.firstNotNullOfOrNull { viewerEvent ->
            viewerEvent.loadResult?.findSuccess()?.getMappedNetwork()
        }

    /**
     * Uses the same scan as adNetworkName but takes the success's mapping name, and returns null
     * when no event yields one.
     */
    val mediationName: String?
        get() = events.firstNotNullOfOrNull { viewerEvent ->
            viewerEvent.loadResult?.findSuccess()?.mapping?.name
        }
}
