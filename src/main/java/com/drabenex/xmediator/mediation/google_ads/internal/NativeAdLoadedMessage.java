/*
 * Defers log lines for a successfully loaded Google NativeAd through GoogleNativeAdapter2. Kind 0
 * combines a description of the load's ResponseInfo with a description of the ad. Every other kind
 * lists the waterfall adapter responses. Both pass their text through formatLogMessage when
 * invoke() runs.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.jvm.functions.Function0;

public final class NativeAdLoadedMessage implements Function0 {
    public final int kind;
    public final GoogleNativeAdapter2 logger;
    public final NativeAd nativeAd;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder("Native Ad Loaded. ");
                // getResponseInfo is passed to describeLoaded without a null check.
                sb.append(AdEventUtils.describeLoaded(this.nativeAd.getResponseInfo()));
                sb.append(" - native_ad: ");
                NativeAd nativeAd = this.nativeAd;
                sb.append(AdEventUtils.describeNativeAd(nativeAd));
                // The ad description follows the load details, separated by " - native_ad: ".
                return this.logger.formatLogMessage(sb.toString());
            default:
                StringBuilder sb2 = new StringBuilder("Waterfall: ");
                ResponseInfo responseInfo = this.nativeAd.getResponseInfo();
                // A null ResponseInfo appends the literal "null", giving "Waterfall: null".
                sb2.append(responseInfo != null ? AdEventUtils.describeAdapterResponses(responseInfo) : null);
                return this.logger.formatLogMessage(sb2.toString());
        }
    }

    public NativeAdLoadedMessage(GoogleNativeAdapter2 googleNativeAdapter2, NativeAd nativeAd, int i) {
        this.kind = i;
        this.logger = googleNativeAdapter2;
        this.nativeAd = nativeAd;
    }
}
