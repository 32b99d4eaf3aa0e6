/*
 * Produces a description of an AppOpenAd's response info through AdEventUtils.describeLoaded. Both
 * branches yield the same text, and getResponseInfo is read again on each invoke.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.google.android.gms.ads.appopen.AppOpenAd;

import kotlin.jvm.functions.Function0;

public final class AppOpenResponseInfoMessage implements Function0 {
    public final int kind;
    public final AppOpenAd ad;

    public AppOpenResponseInfoMessage(AppOpenAd appOpenAd, int i) {
        this.kind = i;
        this.ad = appOpenAd;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Any kind value is accepted; the ad must be non-null either way.
        switch (this.kind) {
            case 0:
                return AdEventUtils.describeLoaded(this.ad.getResponseInfo());
            default:
                return AdEventUtils.describeLoaded(this.ad.getResponseInfo());
        }
    }
}
