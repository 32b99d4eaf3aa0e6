/*
 * Dialog button listener shared by two screens. A kind of zero forwards the dialog and button
 * index to InAppNetworkTestingActivity.ignoreDialogClick. Any other kind forwards them to
 * DebuggingSuiteActivity.dismissDialog.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.view;

import android.content.DialogInterface;

import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity;

public final class InAppDialogClickListener implements DialogInterface.OnClickListener {
    // Selects which handler this shared listener forwards to.
    public final int kind;

    public InAppDialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Every non-zero kind takes the dismiss branch, including negative values, not only one.
        if (this.kind != 0) {
            DebuggingSuiteActivity.dismissDialog(dialogInterface, i);
        } else {
            InAppNetworkTestingActivity.ignoreDialogClick(dialogInterface, i);
        }
    }
}
