/*
 * Dispatches clicks from the Loomit main menu items to ten static navigation or action methods on
 * LoomitMainMenuFragment. Each menu view gets its own instance, and the index fixed at
 * construction picks the method. The clicked view is forwarded with the fragment.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view;

import android.view.View;

public final class LoomitMainMenuClickListener implements View.OnClickListener {

    /**
     * 0 to 8 map to their own menu actions, and any other value opens privacy settings.
     */
    public final int index;

    /**
     * Every branch passes this fragment, so the handlers run against that screen's state.
     */
    public final LoomitMainMenuFragment fragment;

    public LoomitMainMenuClickListener(LoomitMainMenuFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // An index given to the wrong view opens the wrong screen without any error, because every
        // value is valid.
        switch (this.index) {
            case 0: {
                LoomitMainMenuFragment.openAdQuality(this.fragment, view);
                break;
            }
            case 1: {
                LoomitMainMenuFragment.openAdSimulation(this.fragment, view);
                break;
            }
            case 2: {
                LoomitMainMenuFragment.openDeveloperSettings(this.fragment, view);
                break;
            }
            case 3: {
                // The only branch in this switch that shares app info instead of opening a screen.
                LoomitMainMenuFragment.onShareAppInfoClicked(this.fragment, view);
                break;
            }
            case 4: {
                LoomitMainMenuFragment.openHealthCheck(this.fragment, view);
                break;
            }
            case 5: {
                LoomitMainMenuFragment.openUserInfo(this.fragment, view);
                break;
            }
            case 6: {
                LoomitMainMenuFragment.openIntegrationReport(this.fragment, view);
                break;
            }
            case 7: {
                LoomitMainMenuFragment.openABTesting(this.fragment, view);
                break;
            }
            case 8: {
                LoomitMainMenuFragment.openEventViewer(this.fragment, view);
                break;
            }
            default: {
                // Catches index 9 and any value outside 0 to 8.
                LoomitMainMenuFragment.openPrivacySettings(this.fragment, view);
                break;
            }
        }
    }
}
