/*
 * Single listener class serving three buttons of DebuggingSuiteActivity. kind picks a static
 * handler, which receives the stored activity and the clicked view. Kind zero closes the activity,
 * kind one stops the running test, and any other kind opens developer settings.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view;

import android.view.View;

public final class DebuggingSuiteClickListener implements View.OnClickListener {
    // Selects which handler this shared listener forwards to.
    public final int kind;
    public final DebuggingSuiteActivity activity;

    public DebuggingSuiteClickListener(DebuggingSuiteActivity debuggingSuiteActivity, int kind) {
        this.kind = kind;
        this.activity = debuggingSuiteActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        DebuggingSuiteActivity debuggingSuiteActivity = this.activity;
        switch (i) {
            case 0:
                DebuggingSuiteActivity.closeActivity(debuggingSuiteActivity, view);
                return;
            case 1:
                DebuggingSuiteActivity.onStopTestClicked(debuggingSuiteActivity, view);
                return;
            // The default branch catches every kind above one and any negative value. An
            // unexpected kind therefore opens developer settings instead of doing nothing, so a
            // new button needs its own case here.
            default:
                DebuggingSuiteActivity.openDeveloperSettings(debuggingSuiteActivity, view);
                return;
        }
    }
}
