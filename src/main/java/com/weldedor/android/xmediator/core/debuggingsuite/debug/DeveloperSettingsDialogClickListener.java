/*
 * Serves as a single DialogInterface.OnClickListener for dialog buttons across several screens:
 * developer settings, in-app network testing, A/B tests and the main menu. The index given at
 * construction picks the static handler, and onClick passes it the dialog and the clicked button
 * value unchanged. Cases 1 and 2 pair a confirm and a cancel handler for the network testing
 * dialog, and cases 3 and 4 do the same for the A/B test dialog.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import android.content.DialogInterface;

import com.tapjoy.TJSplitWebView;
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.view.InAppNetworkTestingFragment;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view.ABTestDialogHelper;
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.MainMenuFragment;

public final class DeveloperSettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int index;

    public DeveloperSettingsDialogClickListener(int i) {
        this.index = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                DeveloperSettingsScreen.onDialogButtonClick(dialogInterface, i);
                break;
            case 1:
                InAppNetworkTestingFragment.onConfirmDialogClick(dialogInterface, i);
                break;
            case 2:
                InAppNetworkTestingFragment.onCancelDialogClick(dialogInterface, i);
                break;
            case 3:
                ABTestDialogHelper.onConfirmClick(dialogInterface, i);
                break;
            case 4:
                ABTestDialogHelper.onCancelClick(dialogInterface, i);
                break;
            case 5:
                MainMenuFragment.onDialogButtonClick(dialogInterface, i);
                break;
            // Index 6 and any unmatched value are passed to TJSplitWebView.a with the same two
            // arguments.
            default:
                TJSplitWebView.a(dialogInterface, i);
                break;
        }
    }
}
