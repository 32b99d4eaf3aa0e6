/*
 * Defers a FullscreenAd2 log until invoke runs, choosing among three builders by index. Index 0
 * gives load already used, 1 gives show not requested, and any other value gives destroy called.
 */
package com.drabenex.xmediator.core.domain.fullscreen;

import kotlin.jvm.functions.Function0;

// Lazily builds a log message; index selects which one.
public final class FullscreenEventCallback implements Function0 {
    public final int index;
    public final FullscreenAd2 controller;

    public FullscreenEventCallback(FullscreenAd2 fullscreenAd2, int i) {
        this.index = i;
        this.controller = fullscreenAd2;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        FullscreenAd2 fullscreenAd2 = this.controller;
        switch (i) {
            case 0:
                return FullscreenAd2.describeLoadAlreadyUsed(fullscreenAd2);
            case 1:
                return FullscreenAd2.notifyShowNotRequested(fullscreenAd2);
            default:
                return FullscreenAd2.logDestroyCalled(fullscreenAd2);
        }
    }
}
