/*
 * Produces a banner log line for a load call or an onAdClicked callback, ending with the adapter's
 * placement id.
 */
package com.drabenex.xmediator.mediation.facebook;

import kotlin.jvm.functions.Function0;

public final class FacebookBannerLoadClickedMessage implements Function0 {
    /**
     * 0 picks the load-call text; any other value, including negative ones, picks the onAdClicked
     * text.
     */
    public final int messageId;
    public final FacebookBannerAdapter adapter;

    public FacebookBannerLoadClickedMessage(FacebookBannerAdapter facebookBannerAdapter, int i) {
        this.messageId = i;
        this.adapter = facebookBannerAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        FacebookBannerAdapter facebookBannerAdapter = this.adapter;
        switch (i) {
            case 0:
                // The placement id is read from the adapter's params only when invoke runs, since
                // the constructor only stores the adapter.
                return "Banner call load placement " + facebookBannerAdapter.getParams().getPlacementId();
            default:
                return "Banner onAdClicked placement " + facebookBannerAdapter.getParams().getPlacementId();
        }
    }
}
