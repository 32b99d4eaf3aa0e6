/*
 * Builds Facebook interstitial log text when invoke is called, pairing an interstitial adapter
 * with a kind code. The placement id is read from the adapter's params on each call, so the text
 * reflects the adapter's state at logging time.
 */
package com.drabenex.xmediator.mediation.facebook;

import util.StringUtils;

import kotlin.jvm.functions.Function0;

public final class FacebookInterstitialLogMessage implements Function0 {
    public final int kind;
    public final FacebookInterstitialAdapter adapter;

    public FacebookInterstitialLogMessage(FacebookInterstitialAdapter facebookInterstitialAdapter, int i) {
        this.kind = i;
        this.adapter = facebookInterstitialAdapter;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        FacebookInterstitialAdapter facebookInterstitialAdapter = this.adapter;
        // The mapping is 0 load, 1 destroy, 2 show, 3 error, 4 click, 5 dismissed, 6 loaded and 7
        // displayed. Any other value yields the impression text, so a new kind needs its own case
        // here.
        switch (i) {
            case 0:
                return "Interstitial call onLoad placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            case 1:
                return "Interstitial call destroy placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            case 2:
                return "Interstitial call onShowed placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            case 3:
                // Unlike the other branches, this one passes the prefix builder, the placement id
                // and the " with fail to show false" suffix to StringUtils.appendAndBuild.
                return StringUtils.appendAndBuild(new StringBuilder("Interstitial onError placement "), facebookInterstitialAdapter.getParams().getPlacementId(), " with fail to show false");
            case 4:
                return "Interstitial onAdClicked placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            case 5:
                return "Interstitial onInterstitialDismissed placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            case 6:
                return "Interstitial onAdLoaded placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            case 7:
                return "Interstitial onInterstitialDisplayed placement " + facebookInterstitialAdapter.getParams().getPlacementId();
            // For example, kind 8 with placement abc gives "Interstitial onLoggingImpression
            // placement abc", and so does kind 42.
            default:
                return "Interstitial onLoggingImpression placement " + facebookInterstitialAdapter.getParams().getPlacementId();
        }
    }
}
