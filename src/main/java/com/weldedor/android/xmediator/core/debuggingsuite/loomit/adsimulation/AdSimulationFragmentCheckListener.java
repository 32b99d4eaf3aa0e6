/*
 * Routes a switch's checked-state change to one of three handlers, two on
 * AdSimulationConfigFragment and one on HealthCheckFragment. The stored fragment is typed loosely
 * and cast only when a change arrives.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.HealthCheckFragment;

public final class AdSimulationFragmentCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int index;

    /**
     * Must be an AdSimulationConfigFragment for index 0 or 1 and a HealthCheckFragment for any
     * other index.
     */
    public final Fragment fragment;

    public AdSimulationFragmentCheckListener(Fragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A mismatched fragment type is not detected at construction. The cast in the chosen
        // branch throws ClassCastException on the first toggle.
        switch (this.index) {
            case 0: {
                AdSimulationConfigFragment.onAdSimulationToggled((AdSimulationConfigFragment)this.fragment, compoundButton, isChecked);
                break;
            }
            case 1: {
                AdSimulationConfigFragment.toggleParameterContainer((AdSimulationConfigFragment)this.fragment, compoundButton, isChecked);
                break;
            }
            default: {
                // Every index except 0 and 1 ends here, so a stray index needs a
                // HealthCheckFragment.
                HealthCheckFragment.onAutoBadgeSwitchChanged((HealthCheckFragment)this.fragment, compoundButton, isChecked);
                break;
            }
        }
    }
}
