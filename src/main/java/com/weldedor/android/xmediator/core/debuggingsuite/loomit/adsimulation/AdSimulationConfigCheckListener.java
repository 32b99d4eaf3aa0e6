/*
 * Routes a switch's checked-state change to one of three static handlers on
 * AdSimulationConfigFragment, passing along the captured config with the button and its new state.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation;

import app.core.BoundDispatch;

import android.widget.CompoundButton;

public final class AdSimulationConfigCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0 and 1 select their own handlers, and every other value goes to checkedChangeAdapter.
     */
    public final int index;

    /**
     * Passed as the first argument to each handler, so they all act on the same bound config.
     */
    public final BoundDispatch config;

    public AdSimulationConfigCheckListener(BoundDispatch config, int index) {
        this.index = index;
        this.config = config;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The listener stores no state of its own, and each change is forwarded at once.
        switch (this.index) {
            case 0: {
                AdSimulationConfigFragment.checkedChangeListener(this.config, compoundButton, isChecked);
                break;
            }
            case 1: {
                AdSimulationConfigFragment.checkedChangeBridge(this.config, compoundButton, isChecked);
                break;
            }
            default: {
                AdSimulationConfigFragment.checkedChangeAdapter(this.config, compoundButton, isChecked);
                break;
            }
        }
    }
}
