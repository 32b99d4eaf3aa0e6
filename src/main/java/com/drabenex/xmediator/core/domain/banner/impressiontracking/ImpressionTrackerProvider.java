/*
 * Looks up a non-null ImpressionTracker2 for a given placement id.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking;

import org.jetbrains.annotations.NotNull;

public interface ImpressionTrackerProvider {

    @NotNull
    ImpressionTracker2 getTracker(@NotNull String placementId);

}
