/*
 * Builds rewarded log lines for a click, an impression, a destroy call or a show error, picked by
 * messageId and ending with the placement id from the adapter's params.
 */
package com.drabenex.xmediator.mediation.facebook;

import kotlin.jvm.functions.Function0;

public final class FacebookRewardedEventMessage implements Function0 {
    /**
     * 0 is the click text, 1 the impression text, 2 the destroy text, and any other value, such as
     * 3, the error text.
     */
    public final int messageId;
    public final FacebookRewardedAdapter adapter;

    public FacebookRewardedEventMessage(FacebookRewardedAdapter facebookRewardedAdapter, int i) {
        this.messageId = i;
        this.adapter = facebookRewardedAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        FacebookRewardedAdapter facebookRewardedAdapter = this.adapter;
        switch (i) {
            case 0:
                return "Rewarded onAdClicked placement " + facebookRewardedAdapter.getParams().getPlacementId();
            case 1:
                return "Rewarded onLoggingImpression placement " + facebookRewardedAdapter.getParams().getPlacementId();
            case 2:
                return "Rewarded call destroy placement " + facebookRewardedAdapter.getParams().getPlacementId();
            default:
                // The error line carries no SDK code or message, only the fixed " with show false"
                // suffix after the placement id.
                return "Rewarded onError placement " + facebookRewardedAdapter.getParams().getPlacementId() + " with show false";
        }
    }
}
