/*
 * Gson-mapped banner viewability settings. toBannerConfiguration() turns them into a
 * ViewabilityConfiguration and fills each absent optional field from ViewabilityConfiguration's
 * DEFAULT or from another field.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import com.drabenex.xmediator.core.domain.banner.ImpressionThreshold;
import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BannerConfigurationDTO {

    /**
     * Primitive, so a JSON object without this key leaves 0; it also stands in for the view error
     * threshold when that key is absent.
     */
    @SerializedName("min_view_time")
    private long minViewTime;

    @SerializedName("interval")
    @Nullable
    private Long interval;

    @SerializedName("min_view_perc")
    @Nullable
    private Float minViewPercent;

    @SerializedName("min_view_points")
    @Nullable
    private Long minViewPoints;

    @SerializedName("use_network_callback")
    @Nullable
    private Boolean useNetworkCallback;

    @SerializedName("view_error_threshold")
    @Nullable
    private Long viewErrorThreshold;

    @NotNull
    public final ViewabilityConfiguration toBannerConfiguration() {
        ImpressionThreshold impressionThreshold;
        long minViewTime = this.minViewTime;
        Long interval = this.interval;
        // A missing interval takes the interval of the DEFAULT configuration.
        long intervalValue = interval != null ? interval.longValue() : ViewabilityConfiguration.Companion.getDEFAULT().getInterval();
        Long minViewPoints = this.minViewPoints;
        Float minViewPercent = this.minViewPercent;
        // Points take precedence over a percentage; fall back to the default area otherwise.
        if (minViewPoints != null) {
            // Example: min_view_points 50 together with min_view_perc 0.5 gives
            // PointsThreshold(50), and the percentage is ignored.
            impressionThreshold = new ImpressionThreshold.PointsThreshold(minViewPoints.longValue());
        } else if (minViewPercent != null) {
            impressionThreshold = new ImpressionThreshold.PercentageThreshold(minViewPercent.floatValue());
        } else {
            // Reached only when both keys are absent, so the DEFAULT minimum visible area is
            // reused as is.
            impressionThreshold = ViewabilityConfiguration.Companion.getDEFAULT().getMinVisibleArea();
        }
        Boolean useNetworkCallback = this.useNetworkCallback;
        // An absent use_network_callback counts as false.
        boolean useNetworkCallbackValue = false;
        if (useNetworkCallback != null) {
            useNetworkCallbackValue = useNetworkCallback.booleanValue();
        }
        Long viewErrorThreshold = this.viewErrorThreshold;
        // Without view_error_threshold, minViewTime is reused; for example min_view_time 1000 and
        // no threshold give 1000 for both values.
        return new ViewabilityConfiguration(minViewTime, intervalValue, impressionThreshold, useNetworkCallbackValue, viewErrorThreshold != null ? viewErrorThreshold.longValue() : this.minViewTime);
    }
}
