/*
 * Produces one of two texts through the adapter's describe(), and both embed the captured AdInfo
 * by string concatenation. A null AdInfo therefore prints as null instead of failing.
 */
package com.drabenex.xmediator.mediation.melvelix.nativead;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import kotlin.jvm.functions.Function0;

public final class NativeAdImpressionMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    public final MelveLixNativeAdapter adapter;
    public final AdInfo adInfo;

    public NativeAdImpressionMessage(MelveLixNativeAdapter melveLixNativeAdapter, AdInfo adInfo, int i) {
        this.kind = i;
        this.adapter = melveLixNativeAdapter;
        this.adInfo = adInfo;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 builds the impression text; any other kind, such as 1 or -3, builds the
        // invalid-ad text.
        switch (this.kind) {
            case 0:
                MelveLixNativeAdapter melveLixNativeAdapter = this.adapter;
                AdInfo adInfo = this.adInfo;
                String str = "Impression { ad_info: " + adInfo;
                return melveLixNativeAdapter.describe(str);
            default:
                MelveLixNativeAdapter melveLixNativeAdapter2 = this.adapter;
                // This branch reads adapter.loadParams at invoke time, so the text shows the load
                // parameters current then, not those current when this object was created.
                return melveLixNativeAdapter2.describe("onAdLoaded but ad is invalid. LoadInfo " + melveLixNativeAdapter2.loadParams + " - AdInfo " + this.adInfo);
        }
    }
}
