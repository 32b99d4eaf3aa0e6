package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the outcome of a MAX banner load.
 */
public interface AdLoadCallback3 {
    /**
     * Called for MAX load failures, and also for loaded ads rejected as invalid.
     */
    void onFailed(@NotNull AdapterLoadError.RequestFailed requestFailed);

    void onLoaded(@NotNull MaxAd maxAd);
}
