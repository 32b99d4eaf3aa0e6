/*
 * Defers an AdPlacementProvider message until invoke. Kind 0 calls describeDebugMessage and any
 * other kind calls describeInfoMessage, each given the owner and the wrapped Function0, which is
 * passed on rather than invoked here.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class DelegatingFunction implements Function0 {
    public final Function0 function;
    public final int kind;
    public final AdPlacementProvider owner;

    public DelegatingFunction(AdPlacementProvider adPlacementProvider, Function0 function, int kind) {
        this.kind = kind;
        this.owner = adPlacementProvider;
        this.function = function;
    }

    @Override 
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AdPlacementProvider.describeDebugMessage(this.owner, this.function);
            default:
                return AdPlacementProvider.describeInfoMessage(this.owner, this.function);
        }
    }
}
