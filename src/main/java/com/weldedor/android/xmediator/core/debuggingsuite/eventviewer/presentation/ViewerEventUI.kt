/*
 * Holds one event's display-ready values; latestEvents emits lists of these built by
 * ViewerEventMapper, and being a data class, instances compare field by field.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation

data class ViewerEventUI(
    val uuid: String?,
    val lifecycleId: String?,
    val placementId: String,
    val placementName: String?,
    val placementIdMaxLines: Int,
    val timestamp: Long,
    val drawableResId: Int,
    val nameResourceId: Int,
    val mediationName: String,
    val mediationNameVisibility: Int,
    val adNetworkName: String?,
    val adNetworkNameVisibility: Int,
    val style: Int,
    val chipBackground: Int,
)
