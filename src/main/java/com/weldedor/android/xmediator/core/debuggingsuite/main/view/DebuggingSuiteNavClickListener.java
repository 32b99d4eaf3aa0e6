/*
 * Click listener for two navigation buttons of DebuggingSuiteActivity. It passes the stored
 * activity and the clicked view to a static handler picked by kind: zero opens the integration
 * report and anything else opens the event viewer.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view;

import android.view.View;

public final class DebuggingSuiteNavClickListener implements View.OnClickListener {
    // Selects which handler this shared listener forwards to.
    public final int kind;
    public final DebuggingSuiteActivity activity;

    public DebuggingSuiteNavClickListener(DebuggingSuiteActivity debuggingSuiteActivity, int kind) {
        this.kind = kind;
        this.activity = debuggingSuiteActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        DebuggingSuiteActivity debuggingSuiteActivity = this.activity;
        switch (i) {
            case 0:
                DebuggingSuiteActivity.openIntegrationReport(debuggingSuiteActivity, view);
                return;
            // Every kind other than zero, including negative values, opens the event viewer.
            default:
                DebuggingSuiteActivity.openEventViewer(debuggingSuiteActivity, view);
                return;
        }
    }
}
