/*
 * Defers building an "#onAdFailedToLoad" log line from a Google LoadAdError until invoke() runs.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.google.android.gms.ads.LoadAdError;

import kotlin.jvm.functions.Function0;

public final class AdFailedToLoadMessage implements Function0 {
    public final int kind;
    public final LoadAdError loadError;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches produce the same text, so kind has no effect. The message is read from the
        // error only at invoke time.
        switch (this.kind) {
            case 0:
                return "#onAdFailedToLoad. Error: " + this.loadError.getMessage();
            default:
                return "#onAdFailedToLoad. Error: " + this.loadError.getMessage();
        }
    }

    public AdFailedToLoadMessage(LoadAdError loadAdError, int kind) {
        this.kind = kind;
        this.loadError = loadAdError;
    }
}
