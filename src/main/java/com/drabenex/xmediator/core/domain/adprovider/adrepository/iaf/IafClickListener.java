/*
 * Forwards a view click to one of two static handlers chosen by the kind given at construction:
 * kind 0 goes to IAFBackgroundActivity, kind 1 to NativeDiagnosticsDialog, and any other kind
 * ignores the click.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.iaf;

import android.view.View;

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.NativeDiagnosticsDialog;

public final class IafClickListener implements View.OnClickListener {
    public final int kind;

    public IafClickListener(int kind) {
        this.kind = kind;
    }

    private final void handleClick(View view) {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view is passed on unchanged, and each branch returns right after its call.
        switch (this.kind) {
            case 0:
                IAFBackgroundActivity.onBackgroundClick$lambda$1$lambda$0(view);
                return;
            case 1:
                NativeDiagnosticsDialog.onViewClick(view);
                return;
            default:
                return;
        }
    }
}
