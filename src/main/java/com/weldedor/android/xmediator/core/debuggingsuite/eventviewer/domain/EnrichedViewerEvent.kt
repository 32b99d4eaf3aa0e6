package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

/**
 * An event of the event viewer with the name of its placement, when the Debugging Suite's init
 * answer gave one.
 */
data class EnrichedViewerEvent(
    val event: ViewerEvent,
    val placementName: String?,
)

/**
 * The events of one ad of a placement, with the placement's name.
 */
data class EnrichedPlacementDetails(
    val placementDetails: PlacementDetails,
    val placementName: String?,
)
