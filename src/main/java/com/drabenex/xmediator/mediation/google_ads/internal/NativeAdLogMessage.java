/*
 * Builds a native-ad log line on invoke, and both kinds end in the same
 * GoogleNativeAdapter.describe call.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.jvm.functions.Function0;

public final class NativeAdLogMessage implements Function0 {
    // 0 describes the loaded ad, otherwise the waterfall
    public final int kind;
    public final GoogleNativeAdapter adapter;
    public final NativeAd ad;

    public NativeAdLogMessage(GoogleNativeAdapter googleNativeAdapter, NativeAd nativeAd, int i) {
        this.kind = i;
        this.adapter = googleNativeAdapter;
        this.ad = nativeAd;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        GoogleNativeAdapter googleNativeAdapter = this.adapter;
        NativeAd nativeAd = this.ad;
        // Kind 0 calls getResponseInfo without a check, while other kinds null-check it and
        // produce "Waterfall: null" when the ad has no response info.
        String message = switch (i) {
            case 0 -> "Native Ad Loaded. " + AdEventUtils.describeLoaded(nativeAd.getResponseInfo()) + " - native_ad: " + AdEventUtils.describeNativeAd(nativeAd);
            default -> {
                ResponseInfo responseInfo = nativeAd.getResponseInfo();
                yield "Waterfall: " + (responseInfo != null ? AdEventUtils.describeAdapterResponses(responseInfo) : null);
            }
        };
        // describe receives the finished message whichever branch ran; nativeAd must be non-null
        // in both branches.
        return googleNativeAdapter.describe(message);
    }
}
