/*
 * Dispatches clicks from the main debugging-suite menu. Indexes 0 to 8 call static methods on
 * MainMenuFragment with the fragment and the clicked view. Every other index builds a new
 * TestingToolsFragment and navigates to it from the held fragment. Each menu view gets its own
 * instance with its own index.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view;

import android.view.View;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.DebuggingSuiteNavigationKt;
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.view.TestingToolsFragment;

public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * 0 to 8 select MainMenuFragment handlers. Any other value, such as 9, opens the testing tools
     * screen.
     */
    public final int index;

    /**
     * Passed to every handler and, in the default branch, used as the origin for navigation.
     */
    public final MainMenuFragment fragment;

    public MainMenuClickListener(MainMenuFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The branch depends only on the stored index, not on which view was clicked.
        switch (this.index) {
            case 0: {
                // Index 0 closes the screen instead of opening one.
                MainMenuFragment.closeScreen(this.fragment, view);
                break;
            }
            case 1: {
                MainMenuFragment.shareAppInfo(this.fragment, view);
                break;
            }
            case 2: {
                MainMenuFragment.openUserInfo(this.fragment, view);
                break;
            }
            case 3: {
                MainMenuFragment.openIntegrationReport(this.fragment, view);
                break;
            }
            case 4: {
                MainMenuFragment.openInAppTesting(this.fragment, view);
                break;
            }
            case 5: {
                // Stops a running test rather than navigating.
                MainMenuFragment.onStopTestClick(this.fragment, view);
                break;
            }
            case 6: {
                MainMenuFragment.openEventViewer(this.fragment, view);
                break;
            }
            case 7: {
                MainMenuFragment.openPrivacySettings(this.fragment, view);
                break;
            }
            case 8: {
                MainMenuFragment.openDeveloperSettings(this.fragment, view);
                break;
            }
            default: {
                // A fresh fragment is created on each click, so repeated taps navigate to a new
                // instance every time.
                TestingToolsFragment fragment = TestingToolsFragment.Companion.newInstance();
                // The clicked view is not used on this path. Navigation starts from the held menu
                // fragment.
                DebuggingSuiteNavigationKt.navigateTo(this.fragment, fragment);
                break;
            }
        }
    }
}
