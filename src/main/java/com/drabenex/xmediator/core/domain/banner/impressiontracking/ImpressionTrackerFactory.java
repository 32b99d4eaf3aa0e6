/*
 * Builds an ImpressionNotifier for one ad request from its request id, the internal load result
 * and its tracking data; each call returns a non-null notifier.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking;

import com.drabenex.xmediator.core.domain.tracking.TrackingData;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult;

import org.jetbrains.annotations.NotNull;

public interface ImpressionTrackerFactory {

    @NotNull
    ImpressionNotifier createTracker(
            @NotNull String requestId,
            @NotNull InternalLoadResult result,
            @NotNull TrackingData tracker
    );
}
