/*
 * Forwards a click to one of two static handlers in NativeDiagnosticsDialog, passing the captured
 * dialog and the clicked view.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline;

import android.app.Dialog;
import android.view.View;

public final class NativeDiagnosticsClickListener implements View.OnClickListener {

    /**
     * 0 routes to the close handler, and any other value routes to the done handler.
     */
    public final int index;

    public final Dialog dialog;

    public NativeDiagnosticsClickListener(Dialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is held by this listener, so each button needs its own instance with its own
        // index.
        switch (this.index) {
            case 0: {
                NativeDiagnosticsDialog.onCloseButtonClick(this.dialog, view);
                break;
            }
            default: {
                NativeDiagnosticsDialog.onDoneButtonClick(this.dialog, view);
                break;
            }
        }
    }
}
