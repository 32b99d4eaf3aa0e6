/*
 * Stateless dialog button listener that passes the dialog and the pressed button index straight to
 * InAppNetworkTestingActivity.ignoreDialogCancel.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.view;

import android.content.DialogInterface;

public final class InAppConfirmClickListener implements DialogInterface.OnClickListener {
    public InAppConfirmClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        InAppNetworkTestingActivity.ignoreDialogCancel(dialogInterface, i);
    }
}
