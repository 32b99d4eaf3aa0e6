/*
 * Holds the list of detail entries, such as header and history items.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

internal data class EventDetailsUI(
    val detailEvents: List<EventDetailUI>,
)
