/*
 * Serves as the single click listener for several views of the fullscreen simulation activity. The
 * index fixed at construction decides which of four activity handlers receives the click, and the
 * handler is given the clicked view.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen;

import android.view.View;

public final class AdSimulationFullscreenClickListener implements View.OnClickListener {

    /**
     * Set to 0 for the ad, 1 for the content, 2 for close, and any other value for skip.
     */
    public final int index;

    public final AdSimulationFullscreenActivity activity;

    public AdSimulationFullscreenClickListener(AdSimulationFullscreenActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Build one instance per view with a distinct index. Several views sharing one instance
        // would all trigger the same handler.
        switch (this.index) {
            case 0: {
                AdSimulationFullscreenActivity.onAdClicked(this.activity, view);
                break;
            }
            case 1: {
                AdSimulationFullscreenActivity.onContentClicked(this.activity, view);
                break;
            }
            case 2: {
                AdSimulationFullscreenActivity.onCloseClicked(this.activity, view);
                break;
            }
            default: {
                // Reached for every index above 2 and for negatives as well.
                AdSimulationFullscreenActivity.onSkipClicked(this.activity, view);
                break;
            }
        }
    }
}
