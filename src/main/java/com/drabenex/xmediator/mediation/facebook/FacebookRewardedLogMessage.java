/*
 * Builds Facebook rewarded-ad log text when invoke is called, from a rewarded adapter and a kind
 * code. The placement id comes from the adapter's params at call time, and each call builds the
 * text anew.
 */
package com.drabenex.xmediator.mediation.facebook;

import util.StringUtils;

import kotlin.jvm.functions.Function0;

public final class FacebookRewardedLogMessage implements Function0 {
    public final int kind;
    public final FacebookRewardedAdapter adapter;

    public FacebookRewardedLogMessage(FacebookRewardedAdapter facebookRewardedAdapter, int i) {
        this.kind = i;
        this.adapter = facebookRewardedAdapter;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        FacebookRewardedAdapter facebookRewardedAdapter = this.adapter;
        // The kind numbering differs from the interstitial messages: here 0 is show, 1 error, 2
        // destroy, 3 load, 4 click, 5 loaded, 6 closed and 7 impression.
        switch (i) {
            case 0:
                return "Rewarded call onShowed placement " + facebookRewardedAdapter.getParams().getPlacementId();
            case 1:
                // This is the only branch that goes through StringUtils.appendAndBuild, with the "
                // with show false" suffix after the placement id.
                return StringUtils.appendAndBuild(new StringBuilder("Rewarded onError placement "), facebookRewardedAdapter.getParams().getPlacementId(), " with show false");
            case 2:
                return "Rewarded call destroy placement " + facebookRewardedAdapter.getParams().getPlacementId();
            case 3:
                return "Rewarded call onLoad placement " + facebookRewardedAdapter.getParams().getPlacementId();
            case 4:
                return "Rewarded onAdClicked placement " + facebookRewardedAdapter.getParams().getPlacementId();
            case 5:
                return "Rewarded onAdLoaded placement " + facebookRewardedAdapter.getParams().getPlacementId();
            case 6:
                return "Rewarded onRewardedVideoClosed placement " + facebookRewardedAdapter.getParams().getPlacementId();
            case 7:
                return "Rewarded onLoggingImpression placement " + facebookRewardedAdapter.getParams().getPlacementId();
            // Kind 8 and any unmatched value, negative ones included, give the video completed
            // text, so kind 8 with placement abc gives "Rewarded onRewardedVideoCompleted
            // placement abc".
            default:
                return "Rewarded onRewardedVideoCompleted placement " + facebookRewardedAdapter.getParams().getPlacementId();
        }
    }
}
