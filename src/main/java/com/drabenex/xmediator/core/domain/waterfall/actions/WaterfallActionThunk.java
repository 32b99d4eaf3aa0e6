/*
 * Deferred call into LoadAdAction's timeout notifications for one WaterfallInstanceResolutionInfo,
 * chosen by kind and run only when invoked.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions;

import kotlin.jvm.functions.Function0;

public final class WaterfallActionThunk implements Function0 {
    public final int kind;
    public final LoadAdAction owner;
    public final WaterfallInstanceResolutionInfo argument;

    public WaterfallActionThunk(LoadAdAction owner, WaterfallInstanceResolutionInfo argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects notifyInitTimeout; every other kind, e.g. 1 or -3, falls to
        // notifyTimeout.
        switch (this.kind) {
            case 0:
                return LoadAdAction.notifyInitTimeout(this.owner, this.argument);
            default:
                return LoadAdAction.notifyTimeout(this.owner, this.argument);
        }
    }
}
