/*
 * Lazy log-message supplier that reports a missing show or close event for a
 * FullscreenEventDetector and a given key.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class KeyedSupplier implements Function0 {
    public final int kind;
    public final FullscreenEventDetector detector;
    public final String key;

    public KeyedSupplier(FullscreenEventDetector fullscreenEventDetector, String str, int i) {
        this.kind = i;
        this.detector = fullscreenEventDetector;
        this.key = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 builds the missing-show message. Every other value builds the missing-close
        // message.
        switch (this.kind) {
            case 0:
                return FullscreenEventDetector.missingShowMessage(this.detector, this.key);
            default:
                return FullscreenEventDetector.missingCloseMessage(this.detector, this.key);
        }
    }
}
