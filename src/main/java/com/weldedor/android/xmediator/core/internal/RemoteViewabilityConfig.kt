package com.weldedor.android.xmediator.core.internal

import w9.c_2

internal class RemoteViewabilityConfig {
    @c_2("min_view_time") private var minViewTime: Long = 0
    @c_2("interval") private var interval: Long? = null
    @c_2("min_view_perc") private var minViewPercentage: Float? = null
    @c_2("min_view_points") private var minViewPoints: Long? = null
    @c_2("use_network_callback") private var useNetworkCallback: Boolean? = null
    @c_2("view_error_threshold") private var viewErrorThreshold: Long? = null
    @c_2("close_error_threshold") private var closeErrorThreshold: Long? = null
    @c_2("iaf_delay_between_ads") private var iafDelayBetweenAds: Long? = null

    fun build(): ViewabilityConfiguration {
        val defaultConfiguration = ViewabilityConfiguration.DEFAULT

        // minViewTime is never null and defaults to 0. The two thresholds fall back to it:
        // minViewTime 1000 with no error thresholds gives 1000 for both.
        return ViewabilityConfiguration(
            minViewTime = minViewTime,
            interval = interval ?: defaultConfiguration.interval,
            minVisibleArea = minViewPoints?.let { MinVisibleArea.Points(it) }
                ?: minViewPercentage?.let { MinVisibleArea.Percentage(it) }
                ?: defaultConfiguration.minVisibleArea,
            useNetworkCallback = useNetworkCallback ?: false,
            impressionThreshold = viewErrorThreshold ?: minViewTime,
            closeThreshold = closeErrorThreshold ?: minViewTime,
            iafDelayBetweenAds = iafDelayBetweenAds
        )
    }
}
