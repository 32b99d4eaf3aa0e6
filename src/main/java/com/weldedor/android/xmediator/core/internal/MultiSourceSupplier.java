/*
 * Deferred supplier that captures a fullscreen ad and a request, and on invoke calls one of four
 * static functions chosen by kind, returning that function's result. Nothing is computed or cached
 * at construction, so each invoke call runs the chosen function again.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class MultiSourceSupplier implements Function0 {
    public final FullscreenAd2 first;
    public final AdRequest2 second;
    public final int kind;

    public MultiSourceSupplier(FullscreenAd2 fullscreenAd2, AdRequest2 adRequest2, int i) {
        this.kind = i;
        this.first = fullscreenAd2;
        this.second = adRequest2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Object message = AdShowEventListener.messageFor(this.first, this.second);
                return message;
            case 1:
                Object details = AdShowEventListener.detailsFor(this.first, this.second);
                return details;
            case 2:
                Object summary = AdShowEventListener.summaryFor(this.first, this.second);
                return summary;
            // Any kind other than 0, 1 or 2 lands here, so an unexpected kind yields the no-fill
            // message instead of throwing.
            default:
                Object noFillMessage = FullscreenAd2.noFillMessage(this.first, this.second);
                return noFillMessage;
        }
    }
}
