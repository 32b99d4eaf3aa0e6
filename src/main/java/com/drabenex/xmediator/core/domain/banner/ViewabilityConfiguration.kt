/*
 * Holds time settings in milliseconds, a visible-area threshold and a callback flag, with a
 * default instance.
 */
package com.drabenex.xmediator.core.domain.banner

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

data class ViewabilityConfiguration(
    val time: Long,
    val interval: Long,
    val minVisibleArea: ImpressionThreshold,
    val useNetworkCallback: Boolean,
    val viewErrorThreshold: Long
) {

    companion object {
        /**
         * Defaults give time and viewErrorThreshold 1000 ms and interval 100 ms, with a points
         * threshold of 1.
         */
        val DEFAULT = ViewabilityConfiguration(
            time = 1.seconds.inWholeMilliseconds,
            interval = 100.milliseconds.inWholeMilliseconds,
            minVisibleArea = ImpressionThreshold.PointsThreshold(1),
            useNetworkCallback = false,
            viewErrorThreshold = 1.seconds.inWholeMilliseconds,
        )
    }
}
