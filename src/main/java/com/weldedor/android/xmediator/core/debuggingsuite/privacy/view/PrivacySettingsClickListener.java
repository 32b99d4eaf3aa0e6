/*
 * Routes a click on the privacy settings screen to one of four handlers, picked by the action
 * index fixed at construction. One listener class can therefore serve several views of the same
 * PrivacySettingsFragment. Each instance only needs its fragment and its index.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view;

import android.view.View;

import com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view.CMPVendorsFragment;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.DebuggingSuiteNavigationKt;

public final class PrivacySettingsClickListener implements View.OnClickListener {
    /**
     * Picks the handler: 0 runs onConsentClick, 1 runs onDoNotSellClick and 2 runs
     * onAutoResetClick. Any other value, negative ones included, falls to the default branch,
     * which opens the vendor screen.
     */
    public final int action;
    public final PrivacySettingsFragment fragment;

    public PrivacySettingsClickListener(PrivacySettingsFragment privacySettingsFragment, int i) {
        this.action = i;
        this.fragment = privacySettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PrivacySettingsFragment.onConsentClick(this.fragment, view);
                return;
            case 1:
                PrivacySettingsFragment.onDoNotSellClick(this.fragment, view);
                return;
            case 2:
                PrivacySettingsFragment.onAutoResetClick(this.fragment, view);
                return;
            default: {
                CMPVendorsFragment.Companion companion = CMPVendorsFragment.Companion;
                PrivacySettingsFragment fragment = this.fragment;
                // Reads fragment.cmpVendors at click time rather than at construction, so the
                // vendor screen gets whatever list the fragment holds at the moment of the tap.
                DebuggingSuiteNavigationKt.navigateTo(fragment, companion.newInstance(fragment.cmpVendors));
                return;
            }
        }
    }
}
