/*
 * Forwards a click to one of FloatingButton's static handlers, chosen by the index fixed at
 * construction. Along with the clicked view, it passes the callback, button, container and target
 * view captured when the listener was made, so the handler needs no state of its own.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.view;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

public final class FloatingButtonClickListener implements View.OnClickListener {
    public final int action;
    public final Function0 callback;
    public final FloatingButton button;
    public final ViewGroup container;
    public final View targetView;

    public FloatingButtonClickListener(Function0 function0, FloatingButton floatingButton, ViewGroup viewGroup, View view, int i) {
        this.action = i;
        this.callback = function0;
        this.button = floatingButton;
        this.container = viewGroup;
        this.targetView = view;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 goes to onButtonClick; every other value, including negatives, goes to
        // onCloseClick.
        switch (this.action) {
            case 0:
                FloatingButton.onButtonClick(this.callback, this.button, this.container, this.targetView, view);
                return;
            default:
                FloatingButton.onCloseClick(this.callback, this.button, this.container, this.targetView, view);
                return;
        }
    }
}
