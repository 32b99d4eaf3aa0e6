/*
 * Defers one of four calls on a fullscreen simulation adapter and returns its result from
 * invoke(). The calls are expiry handling, loaded handling, the show listener or the reward
 * listener.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen;

import kotlin.jvm.functions.Function0;

public final class AdSimulationFullscreenThunk implements Function0 {

    /**
     * 0 to 2 select their own branches, and every other value returns the reward listener.
     */
    public final int index;

    public final AdSimulationFullscreenAdapter adapter;

    public AdSimulationFullscreenThunk(AdSimulationFullscreenAdapter adapter, int index) {
        this.index = index;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke() {
        // Cases 0 and 1 act on the adapter when invoked, while cases 2 and 3 return a listener
        // object for the caller to use.
        switch (this.index) {
            case 0: {
                return AdSimulationFullscreenAdapter.handleExpiration(this.adapter);
            }
            case 1: {
                return AdSimulationFullscreenAdapter.handleLoaded(this.adapter);
            }
            case 2: {
                return AdSimulationFullscreenAdapter.getShowListenerOf(this.adapter);
            }
            default: {
                return AdSimulationFullscreenAdapter.getRewardListenerOf(this.adapter);
            }
        }
    }
}
