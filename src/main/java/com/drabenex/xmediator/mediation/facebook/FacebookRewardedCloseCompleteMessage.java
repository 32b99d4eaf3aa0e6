/*
 * Builds log text for rewarded close, completion and load calls, and for a banner impression, from
 * one Loadable whose concrete type depends on messageId. Each branch casts the Loadable, reads its
 * params' placement id and appends it to a fixed prefix.
 */
package com.drabenex.xmediator.mediation.facebook;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

import kotlin.jvm.functions.Function0;

public final class FacebookRewardedCloseCompleteMessage implements Function0 {
    /**
     * 0, 1 and 2 select rewarded events; any other value selects the banner impression.
     */
    public final int messageId;
    /**
     * Held as the shared Loadable type so one class can serve both adapters; the caller must pass
     * a FacebookRewardedAdapter for ids 0 to 2 and a FacebookBannerAdapter for any other id.
     */
    public final Loadable loadable;

    public FacebookRewardedCloseCompleteMessage(Loadable loadable, int i) {
        this.messageId = i;
        this.loadable = loadable;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        Loadable loadable = this.loadable;
        switch (i) {
            case 0:
                // The cast is the only type check, so a banner adapter here throws
                // ClassCastException when invoke builds the text.
                FacebookRewardedAdapter facebookRewardedAdapter = (FacebookRewardedAdapter) loadable;
                StringBuilder sb = new StringBuilder("Rewarded onRewardedVideoClosed placement ");
                sb.append(facebookRewardedAdapter.getParams().getPlacementId());
                return sb.toString();
            case 1:
                FacebookRewardedAdapter facebookRewardedAdapter2 = (FacebookRewardedAdapter) loadable;
                StringBuilder sb2 = new StringBuilder("Rewarded onRewardedVideoCompleted placement ");
                sb2.append(facebookRewardedAdapter2.getParams().getPlacementId());
                return sb2.toString();
            case 2:
                FacebookRewardedAdapter facebookRewardedAdapter3 = (FacebookRewardedAdapter) loadable;
                StringBuilder sb3 = new StringBuilder("Rewarded call onLoad placement ");
                sb3.append(facebookRewardedAdapter3.getParams().getPlacementId());
                return sb3.toString();
            default:
                // Example: id 3 with a banner adapter whose placement is "P" yields "Banner
                // onLoggingImpression placement P".
                FacebookBannerAdapter facebookBannerAdapter = (FacebookBannerAdapter) loadable;
                StringBuilder sb4 = new StringBuilder("Banner onLoggingImpression placement ");
                sb4.append(facebookBannerAdapter.getParams().getPlacementId());
                return sb4.toString();
        }
    }
}
