/*
 * A single predicate that decides whether a given TrackingEvent matches.
 */
package com.drabenex.xmediator.core.domain.tracking;

import org.jetbrains.annotations.NotNull;

public interface TrackingFilter {
    boolean matches(@NotNull final TrackingEvent trackingEvent);
}
