/*
 * Defers either the expiry or the loaded notice of a native-ad simulation adapter, chosen by a
 * fixed index, and returns the notice's result.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline;

import kotlin.jvm.functions.Function0;

public final class AdSimulationNativeThunk implements Function0 {

    /**
     * Only 0 selects expiry. Every other value, including 1 or negatives, selects the loaded
     * notice.
     */
    public final int index;

    public final AdSimulationNativeAdapter adapter;

    public AdSimulationNativeThunk(AdSimulationNativeAdapter adapter, int index) {
        this.index = index;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke() {
        // Both branches pass the same captured adapter.
        switch (this.index) {
            case 0: {
                return AdSimulationNativeAdapter.notifyExpired(this.adapter);
            }
            default: {
                return AdSimulationNativeAdapter.notifyLoaded(this.adapter);
            }
        }
    }
}
