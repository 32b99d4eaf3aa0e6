/*
 * Callback contract for batched tracking: onBatch receives a non-null tracking event and its
 * non-null notification payload, and returns a nullable Unit.
 */
package com.drabenex.xmediator.core.domain.tracking.batch;

import com.drabenex.xmediator.core.domain.tracking.NotificationPayload;
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BatchTrackingListener {
    @Nullable
    Unit onBatch(@NotNull TrackingEvent trackingEvent, @NotNull NotificationPayload notificationPayload);
}
