/*
 * Defers a message built from a FullscreenAd2 and an InternalLoadResult until invoke runs. Index 0
 * asks FullscreenAd2 for the no-fill text. Any other index asks WaterfallShowListener for the text
 * used when the show listener is null.
 */
package com.drabenex.xmediator.core.domain.fullscreen;

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult;

import kotlin.jvm.functions.Function0;

// Lazily builds a log message; index selects which one.
public final class FullscreenResultCallback implements Function0 {
    public final int index;
    public final FullscreenAd2 handler;
    public final InternalLoadResult result;

    /**
     * Both references are stored as given and passed unchanged to whichever builder invoke picks.
     */
    public FullscreenResultCallback(FullscreenAd2 fullscreenAd2, InternalLoadResult internalLoadResult, int i) {
        this.index = i;
        this.handler = fullscreenAd2;
        this.result = internalLoadResult;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        InternalLoadResult internalLoadResult = this.result;
        FullscreenAd2 fullscreenAd2 = this.handler;
        switch (i) {
            case 0:
                return FullscreenAd2.logNoFill(fullscreenAd2, internalLoadResult);
            default:
                return FullscreenAd2.WaterfallShowListener.logShowListenerNull(fullscreenAd2, internalLoadResult);
        }
    }
}
