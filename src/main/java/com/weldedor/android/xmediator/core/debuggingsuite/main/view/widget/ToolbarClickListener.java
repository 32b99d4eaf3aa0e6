/*
 * Click listener that runs a stored Function0 through one of two static helpers chosen by kind.
 * Zero uses X3MToolbar.invokeOnClick and any other value uses c.d. Both receive the function and
 * the clicked view.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget;

import android.view.View;

import io.bidmachine.rendering.internal.view.privacy.c;

import kotlin.jvm.functions.Function0;

public final class ToolbarClickListener implements View.OnClickListener {
    // Selects which handler this shared listener forwards to.
    public final int kind;
    public final Function0 function;

    public ToolbarClickListener(Function0 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) {
            c.d(this.function, view);
        } else {
            X3MToolbar.invokeOnClick(this.function, view);
        }
    }
}
