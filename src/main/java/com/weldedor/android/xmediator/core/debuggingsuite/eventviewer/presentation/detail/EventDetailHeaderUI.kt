/*
 * Carries the header data for an event's detail screen: ids, placement, timestamp, and resource
 * ids and visibility values for the chip and name labels.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

internal data class EventDetailHeaderUI(
    val uuid: String?,
    val lifecycleId: String?,
    val iconResId: Int,
    val placementId: String,
    val placementName: String?,
    val timestamp: Long,
    val chipText: Int,
    val chipTextStyle: Int,
    val mediationName: String?,
    val mediationNameVisibility: Int,
    val adNetworkName: String?,
    val adNetworkNameVisibility: Int,
    val chipBackground: Int,
) : EventDetailUI()
