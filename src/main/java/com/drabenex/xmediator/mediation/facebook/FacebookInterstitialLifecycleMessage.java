/*
 * Builds interstitial log lines for a destroy call, a load call or an impression callback, picked
 * by messageId and ending with the placement id from the adapter's params.
 */
package com.drabenex.xmediator.mediation.facebook;

import kotlin.jvm.functions.Function0;

public final class FacebookInterstitialLifecycleMessage implements Function0 {
    /**
     * 0 is the destroy text, 1 is the load-call text, and any other value, such as 2 or 9, is the
     * impression text.
     */
    public final int messageId;
    public final FacebookInterstitialAdapter adapter;

    public FacebookInterstitialLifecycleMessage(FacebookInterstitialAdapter facebookInterstitialAdapter, int i) {
        this.messageId = i;
        this.adapter = facebookInterstitialAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        FacebookInterstitialAdapter facebookInterstitialAdapter = this.adapter;
        switch (i) {
            case 0:
                return "Interstitial call destroy placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            case 1:
                // The placement id is read only when invoke runs, so it reflects the adapter's
                // params at logging time.
                return "Interstitial call onLoad placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            default:
                return "Interstitial onLoggingImpression placement " + facebookInterstitialAdapter.getParams().getPlacementId();
        }
    }
}
