/*
 * One numbered history step, with its instances plus divider, background and dashed-line settings
 * for drawing it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

internal data class EventDetailHistoryUI(
    val eventNumber: Int,
    val eventName: String,
    val instancesDetail: List<ViewerEventInstanceUI>,
    val topDividerVisibility: Int,
    val backgroundResId: Int,
    val showDashedLine: Boolean,
    val bottomDividerVisibility: Int,
) : EventDetailUI()
