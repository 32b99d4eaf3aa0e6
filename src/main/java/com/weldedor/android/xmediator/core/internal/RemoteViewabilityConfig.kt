/*
 * Holds viewability settings that Gson reads from JSON keys and turns them into a
 * ViewabilityConfiguration. Absent values are filled from DEFAULT or from fixed fallbacks.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class RemoteViewabilityConfig {
    /**
     * This field is non-null with a default of 0, so an absent min_view_time gives 0 here and in
     * both thresholds that fall back to it.
     */
    @SerializedName("min_view_time") private var minViewTime: Long = 0
    @SerializedName("interval") private var interval: Long? = null
    @SerializedName("min_view_perc") private var minViewPercentage: Float? = null
    @SerializedName("min_view_points") private var minViewPoints: Long? = null
    @SerializedName("use_network_callback") private var useNetworkCallback: Boolean? = null
    @SerializedName("view_error_threshold") private var viewErrorThreshold: Long? = null
    @SerializedName("close_error_threshold") private var closeErrorThreshold: Long? = null
    @SerializedName("iaf_delay_between_ads") private var iafDelayBetweenAds: Long? = null

    fun build(): ViewabilityConfiguration {
        val defaultConfiguration = ViewabilityConfiguration.DEFAULT

        // Points take priority over percentage: with min_view_points 50 and min_view_perc 0.5,
        // minVisibleArea is Points(50), and with neither set, DEFAULT's area is used.
        // useNetworkCallback defaults to false, and iafDelayBetweenAds stays null when absent.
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
