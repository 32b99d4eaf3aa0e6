/*
 * Binds one TestingTool to the activity that lists it. A click calls the tool's open method with
 * that activity, and the clicked view is not used.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.view;

import android.view.View;

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool;

public final class TestingToolClickListener implements View.OnClickListener {
    public final TestingToolsActivity activity;
    public final TestingTool tool;

    public TestingToolClickListener(TestingTool tool, TestingToolsActivity testingToolsActivity) {
        this.tool = tool;
        this.activity = testingToolsActivity;
    }

    @Override
    public final void onClick(View view) {
        this.tool.open(this.activity);
    }
}
