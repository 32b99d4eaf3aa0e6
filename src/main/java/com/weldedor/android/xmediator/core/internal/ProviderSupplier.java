/*
 * Deferred supplier bound to an autorefresh controller: invoke calls onTimerElapsed when kind is 0
 * and reloadAd otherwise, returning that call's result each time it runs.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ProviderSupplier implements Function0 {
    public final NativeAutorefreshController source;
    public final int kind;

    public ProviderSupplier(NativeAutorefreshController nativeAutorefreshController, int i) {
        this.kind = i;
        this.source = nativeAutorefreshController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Object onTimerElapsed = NativeAutorefreshController.onTimerElapsed(this.source);
                return onTimerElapsed;
            // Every non-zero kind, negatives included, takes this branch, so only 0 selects the
            // timer path.
            default:
                Object reloadAd = NativeAutorefreshController.reloadAd(this.source);
                return reloadAd;
        }
    }
}
