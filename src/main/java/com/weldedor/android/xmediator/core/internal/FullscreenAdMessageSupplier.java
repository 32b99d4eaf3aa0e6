/*
 * Defers a fullscreen-ad action or message until invoke runs, using the ad and result provider
 * captured at construction. Kinds 0 and 1 run the show-timeout and missing-show dispatches. Kinds
 * 2 and 3 build the loaded and missing-show messages. Any other value builds the missing-close
 * message.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class FullscreenAdMessageSupplier implements Function0 {
    // Selects which action or message is run on invoke
    public final int kind;
    public final FullscreenAd2 source;
    public final AdResultProvider config;

    public FullscreenAdMessageSupplier(FullscreenAd2 fullscreenAd2, AdResultProvider adResultProvider, int i) {
        this.kind = i;
        this.source = fullscreenAd2;
        this.config = adResultProvider;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FullscreenAd2.dispatchShowTimeout(this.source, this.config);
            case 1:
                return FullscreenAd2.dispatchMissingShow(this.source, this.config);
            case 2:
                return FullscreenAd2.loadedMessage(this.source, this.config);
            case 3:
                return FullscreenAd2.missingShowMessage(this.source, this.config);
            default:
                return FullscreenAd2.missingCloseMessage(this.source, this.config);
        }
    }
}
