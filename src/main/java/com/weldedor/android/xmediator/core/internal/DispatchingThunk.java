/*
 * Deferred message for a FullscreenEventDetector, so one class covers three lambdas: invoke picks
 * the dismiss, show-failed or cleanup builder according to kind.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class DispatchingThunk implements Function0 {

    public final int kind;
    public final FullscreenEventDetector target;

    public DispatchingThunk(FullscreenEventDetector fullscreenEventDetector, int i) {
        this.kind = i;
        this.target = fullscreenEventDetector;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 is dismiss and 1 is show-failed; any other value, including a negative one, falls
        // to cleanup.
        switch (this.kind) {
            case 0:
                return FullscreenEventDetector.dismissMessage(this.target);
            case 1:
                return FullscreenEventDetector.showFailedMessage(this.target);
            default:
                return FullscreenEventDetector.cleanupMessage(this.target);
        }
    }
}
