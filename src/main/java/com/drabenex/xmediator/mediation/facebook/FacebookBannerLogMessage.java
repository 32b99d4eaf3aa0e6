/*
 * Builds Facebook banner log text only when invoke is called. Each instance pairs a banner adapter
 * with a kind code and reads the adapter's placement id at call time, not when the instance is
 * created.
 */
package com.drabenex.xmediator.mediation.facebook;

import kotlin.jvm.functions.Function0;

public final class FacebookBannerLogMessage implements Function0 {
    public final int kind;
    public final FacebookBannerAdapter adapter;

    public FacebookBannerLogMessage(FacebookBannerAdapter facebookBannerAdapter, int i) {
        this.kind = i;
        this.adapter = facebookBannerAdapter;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        FacebookBannerAdapter facebookBannerAdapter = this.adapter;
        // Kinds 0 to 3 give the load, destroy, click and impression texts, and every other value,
        // such as 4 or -1, falls to the loaded text. For example, kind 1 with placement abc gives
        // "Banner call destroy placement abc".
        switch (i) {
            case 0:
                return "Banner call load placement " + facebookBannerAdapter.getParams().getPlacementId();
            case 1:
                return "Banner call destroy placement " + facebookBannerAdapter.getParams().getPlacementId();
            case 2:
                return "Banner onAdClicked placement " + facebookBannerAdapter.getParams().getPlacementId();
            case 3:
                return "Banner onLoggingImpression placement " + facebookBannerAdapter.getParams().getPlacementId();
            default:
                return "Banner onAdLoaded placement " + facebookBannerAdapter.getParams().getPlacementId();
        }
    }
}
