/*
 * Click listener for the tool entries of DebuggingSuiteActivity, dispatching on kind. Zero
 * launches the testing tools screen, one opens in-app testing, and any other value opens privacy
 * settings. The handlers for one and the default receive the stored activity and the clicked view.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view;

import android.view.View;

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.view.TestingToolsActivity;

public final class DebuggingSuiteToolsClickListener implements View.OnClickListener {
    // Selects which handler this shared listener forwards to.
    public final int kind;
    public final DebuggingSuiteActivity activity;

    public DebuggingSuiteToolsClickListener(DebuggingSuiteActivity debuggingSuiteActivity, int kind) {
        this.kind = kind;
        this.activity = debuggingSuiteActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        DebuggingSuiteActivity debuggingSuiteActivity = this.activity;
        switch (i) {
            case 0:
                // Unlike the other branches, this call ignores the clicked view and hands only the
                // activity to the TestingToolsActivity companion's launch method.
                TestingToolsActivity.Companion.launch(debuggingSuiteActivity);
                return;
            case 1:
                DebuggingSuiteActivity.openInAppTesting(debuggingSuiteActivity, view);
                return;
            // Any kind above one, and any negative kind, ends up opening privacy settings.
            default:
                DebuggingSuiteActivity.openPrivacySettings(debuggingSuiteActivity, view);
                return;
        }
    }
}
