/*
 * Declares a single ad request against a buffer: callers pass a placement id, status, ad type, a
 * weak reference, custom properties, an optional opportunity tracker, two flags and a
 * continuation, and get back a nullable Object.
 */
package com.drabenex.xmediator.core.domain.buffer;

import com.drabenex.xmediator.core.api.entities.CustomProperties;
import com.drabenex.xmediator.core.domain.fullscreen.ResolveLegacyBufferContinuation;
import com.drabenex.xmediator.core.domain.tracking.AdOpportunityTracker;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdBuffer {
    /**
     * The weak reference lets the buffer reach its target without keeping it from being garbage
     * collected.
     */
    @Nullable
    Object requestAd(
            @NotNull String placementId,
            @NotNull String status,
            @NotNull AdType adType,
            @NotNull WeakReference weakRransformationNetworkadapter,
            @NotNull CustomProperties customProperties,
            @Nullable AdOpportunityTracker adOpportunityTracker,
            boolean exit2,
            boolean init,
            @NotNull ResolveLegacyBufferContinuation wrap
    );
}
