/*
 * Reacts to a new load result for a fullscreen ad. It logs an INFO line tagged with the lifecycle
 * id of the ad the slot currently holds, then launches a LoadedChangeJob in the ad's coroutine
 * scope that carries the new result. The static helper formats a change message from the result's
 * bid instance.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Level;

import org.jetbrains.annotations.NotNull;

public final class AdLoadedChangeListener implements EventListener2<InternalLoadResult> {

    @NotNull
    public final FullscreenAd2 ad;

    public AdLoadedChangeListener(@NotNull FullscreenAd2 fullscreenAd2) {
        this.ad = fullscreenAd2;
    }

    /**
     * Builds text like "<long name> (lid:<id>) Ad loaded changed - New: <subnetwork> (ecpm: 1.5)".
     * With no bid instance, the network reads "unknown" and the ecpm reads 0.0.
     */
    public static final String buildLoadedChangedMessage(FullscreenAd2 fullscreenAd2, String str, AdLoadedChangeListener listener, InternalLoadResult internalLoadResult) {
        StringBuilder builder = new StringBuilder().append(fullscreenAd2.adType.getLongName()).append(" (lid:").append(str).append(") ");
        AdSuccessResult bidInstance = internalLoadResult.findBidInstance();
        float ecpm = bidInstance != null ? bidInstance.ecpm : 0.0f;
        return builder.append("Ad loaded changed - New: " + (bidInstance != null ? bidInstance.mappedSubNetwork() : "unknown") + " (ecpm: " + ecpm + ")").toString();
    }

    @Override
    public final void onEvent(@NotNull InternalLoadResult adState) {
        String lifecycleId;
        LoadedAdSlot loadedAdSlot = this.ad.currentLoadedAd;
        InternalLoadResult loadedResult;
        AdLifecycleKey adLifecycleKey;
        // The lifecycle id comes from the currently loaded ad, not from the new state
        if (loadedAdSlot == null || (loadedResult = loadedAdSlot.result()) == null || (adLifecycleKey = loadedResult.adLifecycle) == null || (lifecycleId = adLifecycleKey.lifecycleId) == null) {
            // A null at any step (slot, result, lifecycle key or id) yields this placeholder.
            lifecycleId = "unknown";
        }
        FullscreenAd2 fullscreenAd2 = this.ad;
        fullscreenAd2.logger.log(Level.INFO, new com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component.DispatchFunction(fullscreenAd2, lifecycleId, this, adState, 2));
        FullscreenAd2 fullscreenAd22 = this.ad;
        kotlinx.coroutines.c0_2.D(fullscreenAd22.scope, null, null, new LoadedChangeJob(fullscreenAd22, adState, null), 3);
    }
}
