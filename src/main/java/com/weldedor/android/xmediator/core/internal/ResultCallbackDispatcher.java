/*
 * Function1 that forwards its argument to one of two AdWaterfallController statics. Kind 0 treats
 * the argument as the Throwable of a parent cancellation, and any other kind treats it as a
 * SafeContinuation to store. The cast happens at invoke time, so a mismatched argument throws
 * ClassCastException.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.SafeContinuation;

import kotlin.jvm.functions.Function1;

public final class ResultCallbackDispatcher implements Function1 {

    public final int kind;
    public final AdWaterfallController controller;

    public ResultCallbackDispatcher(AdWaterfallController adWaterfallController, int i) {
        this.kind = i;
        this.controller = adWaterfallController;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return AdWaterfallController.onParentCancelled(this.controller, (Throwable) obj);
            default:
                return AdWaterfallController.storeContinuation(this.controller, (SafeContinuation) obj);
        }
    }
}
