/*
 * Builds interstitial log lines for an error, a click or a dismissal, picked by messageId and
 * ending with the placement id from the adapter's params.
 */
package com.drabenex.xmediator.mediation.facebook;

import kotlin.jvm.functions.Function0;

public final class FacebookInterstitialErrorDismissMessage implements Function0 {
    /**
     * 0 is the error text, 1 is the click text, and any other value, such as 2 or 7, is the
     * dismissal text.
     */
    public final int messageId;
    public final FacebookInterstitialAdapter adapter;

    public FacebookInterstitialErrorDismissMessage(FacebookInterstitialAdapter facebookInterstitialAdapter, int i) {
        this.messageId = i;
        this.adapter = facebookInterstitialAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        FacebookInterstitialAdapter facebookInterstitialAdapter = this.adapter;
        switch (i) {
            case 0:
                // The error line carries no code or message from the SDK, only the fixed "with
                // fail to show false" suffix after the placement id.
                return "Interstitial onError placement " + facebookInterstitialAdapter.getParams().getPlacementId() + " with fail to show false";
            case 1:
                return "Interstitial onAdClicked placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            default:
                return "Interstitial onInterstitialDismissed placement " + facebookInterstitialAdapter.getParams().getPlacementId();
        }
    }
}
