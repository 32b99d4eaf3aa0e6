/*
 * Holds viewability timing, visible-area and error-threshold settings. DEFAULT gives time 1000 and
 * interval 100, a MinVisibleAreaPoints of 1, thresholds of 1000 and 2000, no impression callback
 * and no iafDelayBetweenAds.
 */
package com.weldedor.android.xmediator.core.internal

internal data class ViewabilityConfiguration(
    val time: Long,
    val interval: Long,
    val minVisibleArea: MinVisibleArea,
    val useImpressionCallback: Boolean,
    val viewErrorThreshold: Long,
    val closeErrorThreshold: Long,
    val iafDelayBetweenAds: Long?,
) {
    internal companion object {
        val DEFAULT = ViewabilityConfiguration(
            time = 1000L,
            interval = 100L,
            minVisibleArea = MinVisibleAreaPoints(1L),
            useImpressionCallback = false,
            viewErrorThreshold = 1000L,
            closeErrorThreshold = 2000L,
            iafDelayBetweenAds = null,
        )
    }
}
