/*
 * Builds interstitial log lines for a show call, the displayed callback or the loaded callback,
 * picked by messageId and ending with the placement id from the adapter's params.
 */
package com.drabenex.xmediator.mediation.facebook;

import kotlin.jvm.functions.Function0;

public final class FacebookInterstitialShownMessage implements Function0 {
    /**
     * 0 is the show-call text, 1 is the displayed text, and any other value, such as 2, is the
     * loaded text.
     */
    public final int messageId;
    public final FacebookInterstitialAdapter adapter;

    public FacebookInterstitialShownMessage(FacebookInterstitialAdapter facebookInterstitialAdapter, int i) {
        this.messageId = i;
        this.adapter = facebookInterstitialAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        FacebookInterstitialAdapter facebookInterstitialAdapter = this.adapter;
        switch (i) {
            case 0:
                return "Interstitial call onShowed placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            case 1:
                return "Interstitial onInterstitialDisplayed placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            default:
                // Example: id 2 with placement "P" yields "Interstitial onAdLoaded placement P".
                return "Interstitial onAdLoaded placement " + facebookInterstitialAdapter.getParams().getPlacementId();
        }
    }
}
