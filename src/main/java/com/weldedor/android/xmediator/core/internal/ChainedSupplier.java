/*
 * Lazy log-message supplier that formats a message through AdWaterfallController, choosing the
 * info or debug formatter by a kind code fixed at construction.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ChainedSupplier implements Function0 {
    public final int kind;
    public final AdWaterfallController controller;
    public final Function0 messageSupplier;

    public ChainedSupplier(AdWaterfallController adWaterfallController, Function0 function0, int i) {
        this.kind = i;
        this.controller = adWaterfallController;
        this.messageSupplier = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 selects the info formatter. Every other value, including negatives, falls through
        // to the debug formatter.
        switch (this.kind) {
            case 0:
                return AdWaterfallController.formatInfoMessage(this.controller, this.messageSupplier);
            default:
                return AdWaterfallController.formatDebugMessage(this.controller, this.messageSupplier);
        }
    }
}
