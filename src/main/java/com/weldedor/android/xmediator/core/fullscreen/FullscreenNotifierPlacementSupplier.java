/*
 * Defers one of four notifier calls for a captured FullscreenEventNotifier and placement id, so
 * the call happens only when invoke runs.
 */
package com.weldedor.android.xmediator.core.fullscreen;

import kotlin.jvm.functions.Function0;

public final class FullscreenNotifierPlacementSupplier implements Function0<Object> {
    public final int action;
    public final FullscreenEventNotifier notifier;
    public final String placementId;

    public FullscreenNotifierPlacementSupplier(FullscreenEventNotifier fullscreenEventNotifier, String str, int i) {
        this.action = i;
        this.notifier = fullscreenEventNotifier;
        this.placementId = str;
    }

    @Override
    public final Object invoke() {
        // Index 0 calls onDismissed, 1 calls onDisplayed and 2 calls onClicked. Index 3 and any
        // other value go to onShowFailed, which is called on FullscreenEventNotifierKt rather than
        // on the notifier class.
        switch (this.action) {
            case 0:
                return FullscreenEventNotifier.onDismissed(this.notifier, this.placementId);
            case 1:
                return FullscreenEventNotifier.onDisplayed(this.notifier, this.placementId);
            case 2:
                return FullscreenEventNotifier.onClicked(this.notifier, this.placementId);
            default:
                return FullscreenEventNotifierKt.onShowFailed(this.notifier, this.placementId);
        }
    }
}
