/*
 * Wraps one of two FullscreenActivityDetector failure-message builders, together with the
 * exception, as a no-argument function so the text is built only when invoked. Selector 0 yields
 * the unregister-failure message; any other selector yields the register-failure message.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ErrorFunction implements Function0 {
    public final int selector;
    public final FullscreenActivityDetector target;
    public final Exception next;

    public ErrorFunction(FullscreenActivityDetector target, Exception next, int selector) {
        this.selector = selector;
        this.target = target;
        this.next = next;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return FullscreenActivityDetector.unregisterFailedMessage(target, next);
            default:
                return FullscreenActivityDetector.registerFailedMessage(target, next);
        }
    }
}
