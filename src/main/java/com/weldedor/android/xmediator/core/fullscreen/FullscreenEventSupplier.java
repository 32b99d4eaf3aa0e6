/*
 * Supplies the result of notifying fullscreen listeners about one event for the stored key. Kind
 * zero calls FullscreenEventNotifier.notifyShowed, and any other kind calls
 * notifyEarnedRewardListeners. Both receive the stored notifier and key.
 */
package com.weldedor.android.xmediator.core.fullscreen;

import kotlin.jvm.functions.Function0;

public final class FullscreenEventSupplier implements Function0 {
    // Selects which value this shared supplier produces.
    public final int kind;
    public final String key;
    public final FullscreenEventNotifier notifier;

    public FullscreenEventSupplier(FullscreenEventNotifier fullscreenEventNotifier, String key, int kind) {
        this.kind = kind;
        this.notifier = fullscreenEventNotifier;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FullscreenEventNotifier.notifyShowed(this.notifier, this.key);
            // Any non-zero kind, including negative values, reports an earned reward rather than a
            // show.
            default:
                return FullscreenEventNotifierKt.notifyEarnedRewardListeners(this.notifier, this.key);
        }
    }
}
