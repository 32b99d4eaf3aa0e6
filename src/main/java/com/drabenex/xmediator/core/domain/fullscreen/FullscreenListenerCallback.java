/*
 * Defers a message about a FullscreenAd2.WaterfallShowListener until invoke runs. Index 0 logs
 * dismissal and any other index logs a network impression.
 */
package com.drabenex.xmediator.core.domain.fullscreen;

import kotlin.jvm.functions.Function0;

// Lazily builds a log message; index selects which one.
public final class FullscreenListenerCallback implements Function0 {
    public final int index;
    public final FullscreenAd2.WaterfallShowListener helper;

    public FullscreenListenerCallback(FullscreenAd2.WaterfallShowListener waterfallShowListener, int i) {
        this.index = i;
        this.helper = waterfallShowListener;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        FullscreenAd2.WaterfallShowListener waterfallShowListener = this.helper;
        // Every index other than 0, negatives included, takes the network impression branch.
        switch (i) {
            case 0:
                return FullscreenAd2.WaterfallShowListener.logDismissed(waterfallShowListener);
            default:
                return FullscreenAd2.WaterfallShowListener.logNetworkImpression(waterfallShowListener);
        }
    }
}
