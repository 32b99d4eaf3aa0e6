/*
 * Binds a fullscreen ad and an index into a deferred message builder. Indexes 0 to 6 select the
 * load, loaded, already-used, show-already-used, show-not-requested, show-loading and created
 * messages. Every other index gives the destroy message. The ad is passed to the chosen helper
 * when invoke runs, not when the function is built.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class MultiAccessorFunction implements Function0 {

    public final int index;
    public final FullscreenAd2 source;

    public MultiAccessorFunction(FullscreenAd2 source, int index) {
        this.index = index;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return FullscreenAd2.loadMessage(this.source);
            case 1:
                return FullscreenAd2.loadedMessage(this.source);
            case 2:
                return FullscreenAd2.alreadyUsedMessage(this.source);
            case 3:
                return FullscreenAd2.showAlreadyUsed(this.source);
            case 4:
                return FullscreenAd2.showNotRequested(this.source);
            case 5:
                return FullscreenAd2.showLoading(this.source);
            case 6:
                return FullscreenAd2.createdMessage(this.source);
            default:
                return FullscreenAd2.destroyMessage(this.source);
        }
    }
}
