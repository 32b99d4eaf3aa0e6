/*
 * Defers a FullscreenAd2 log until invoke runs. Index 0 gives the show-already-used message and
 * any other index gives the created message.
 */
package com.drabenex.xmediator.core.domain.fullscreen;

import kotlin.jvm.functions.Function0;

// Lazily builds a log message; index selects which one.
public final class FullscreenStateCallback implements Function0 {
    public final int index;
    public final FullscreenAd2 controller;

    public FullscreenStateCallback(FullscreenAd2 fullscreenAd2, int i) {
        this.index = i;
        this.controller = fullscreenAd2;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        FullscreenAd2 fullscreenAd2 = this.controller;
        switch (i) {
            case 0:
                return FullscreenAd2.notifyShowAlreadyUsed(fullscreenAd2);
            default:
                return FullscreenAd2.logCreated(fullscreenAd2);
        }
    }
}
