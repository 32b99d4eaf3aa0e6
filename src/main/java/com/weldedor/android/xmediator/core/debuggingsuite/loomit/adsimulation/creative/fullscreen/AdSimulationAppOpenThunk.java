/*
 * Defers one of three actions on an app-open simulation adapter: expiry handling, loaded handling
 * or fetching its show listener. The chosen static method's return value is passed back from
 * invoke().
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen;

import kotlin.jvm.functions.Function0;

public final class AdSimulationAppOpenThunk implements Function0 {

    /**
     * 0 selects expiry handling, 1 selects loaded handling, and any other value selects the
     * show-listener lookup.
     */
    public final int index;

    public final AdSimulationAppOpenAdapter adapter;

    public AdSimulationAppOpenThunk(AdSimulationAppOpenAdapter adapter, int index) {
        this.index = index;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke() {
        // Each invoke() calls into the adapter again, so invoking twice runs the handler twice.
        switch (this.index) {
            case 0: {
                return AdSimulationAppOpenAdapter.handleExpired(this.adapter);
            }
            case 1: {
                return AdSimulationAppOpenAdapter.handleLoaded(this.adapter);
            }
            default: {
                return AdSimulationAppOpenAdapter.showListenerOf(this.adapter);
            }
        }
    }
}
