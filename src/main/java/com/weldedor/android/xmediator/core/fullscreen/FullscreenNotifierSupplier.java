/*
 * Defers one of two static FullscreenEventNotifier calls that take the captured notifier and a
 * FullscreenListener. Index 0 calls listenerAddedMessage and any other index calls
 * listenerRemovedMessage, computed again on each invoke.
 */
package com.weldedor.android.xmediator.core.fullscreen;

import com.weldedor.android.xmediator.core.api.FullscreenListener;

import kotlin.jvm.functions.Function0;

public final class FullscreenNotifierSupplier implements Function0<Object> {
    public final int action;
    public final FullscreenEventNotifier notifier;
    /**
     * The listener that the add or remove call is about, fixed at construction.
     */
    public final FullscreenListener listener;

    public FullscreenNotifierSupplier(FullscreenEventNotifier fullscreenEventNotifier, FullscreenListener fullscreenListener, int i) {
        this.action = i;
        this.notifier = fullscreenEventNotifier;
        this.listener = fullscreenListener;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return FullscreenEventNotifier.listenerAddedMessage(this.notifier, this.listener);
            default:
                return FullscreenEventNotifier.listenerRemovedMessage(this.notifier, this.listener);
        }
    }
}
