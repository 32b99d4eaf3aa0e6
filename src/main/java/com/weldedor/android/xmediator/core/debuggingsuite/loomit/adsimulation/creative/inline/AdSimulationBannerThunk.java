/*
 * Defers one of three banner-simulation adapter calls, expiry notice, loaded notice or refresh,
 * and returns the adapter method's result from invoke().
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline;

import kotlin.jvm.functions.Function0;

public final class AdSimulationBannerThunk implements Function0 {

    /**
     * 0 is expiry and 1 is loaded; any other value, such as 2, triggers a refresh.
     */
    public final int index;

    public final AdSimulationBannerAdapter adapter;

    public AdSimulationBannerThunk(AdSimulationBannerAdapter adapter, int index) {
        this.index = index;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke() {
        // Runs on every invoke(), so a refresh thunk refreshes each time it is called.
        switch (this.index) {
            case 0: {
                return AdSimulationBannerAdapter.notifyExpired(this.adapter);
            }
            case 1: {
                return AdSimulationBannerAdapter.onAdLoaded(this.adapter);
            }
            default: {
                return AdSimulationBannerAdapter.onRefresh(this.adapter);
            }
        }
    }
}
