/*
 * Produces a banner log line for a destroy call or an onAdLoaded callback, ending with the
 * adapter's placement id.
 */
package com.drabenex.xmediator.mediation.facebook;

import kotlin.jvm.functions.Function0;

public final class FacebookBannerDestroyLoadedMessage implements Function0 {
    /**
     * 0 picks the destroy text; any other value, including negative ones, picks the onAdLoaded
     * text.
     */
    public final int messageId;
    public final FacebookBannerAdapter adapter;

    public FacebookBannerDestroyLoadedMessage(FacebookBannerAdapter facebookBannerAdapter, int i) {
        this.messageId = i;
        this.adapter = facebookBannerAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        FacebookBannerAdapter facebookBannerAdapter = this.adapter;
        switch (i) {
            case 0:
                // getParams is read when invoke runs, since the constructor only stores the
                // adapter, so the id is whatever the adapter holds at that moment.
                return "Banner call destroy placement " + facebookBannerAdapter.getParams().getPlacementId();
            default:
                return "Banner onAdLoaded placement " + facebookBannerAdapter.getParams().getPlacementId();
        }
    }
}
