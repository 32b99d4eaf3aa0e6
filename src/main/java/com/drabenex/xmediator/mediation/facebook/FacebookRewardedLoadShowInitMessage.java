/*
 * Builds log text for a rewarded ad being loaded or shown, or for a failed SDK initialization,
 * reading from a target whose type depends on messageId. FacebookInitListener passes id 2 with the
 * InitResult.
 */
package com.drabenex.xmediator.mediation.facebook;

import com.facebook.ads.AudienceNetworkAds;

import kotlin.jvm.functions.Function0;

public final class FacebookRewardedLoadShowInitMessage implements Function0 {
    public final int messageId;
    /**
     * A FacebookRewardedAdapter for ids 0 and 1 and an AudienceNetworkAds.InitResult for any other
     * id; a mismatch throws ClassCastException in invoke.
     */
    public final Object target;

    public FacebookRewardedLoadShowInitMessage(Object obj, int i) {
        this.messageId = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        Object obj = this.target;
        switch (i) {
            case 0:
                FacebookRewardedAdapter facebookRewardedAdapter = (FacebookRewardedAdapter) obj;
                StringBuilder sb = new StringBuilder("Rewarded onAdLoaded placement ");
                sb.append(facebookRewardedAdapter.getParams().getPlacementId());
                return sb.toString();
            case 1:
                FacebookRewardedAdapter facebookRewardedAdapter2 = (FacebookRewardedAdapter) obj;
                StringBuilder sb2 = new StringBuilder("Rewarded call onShowed placement ");
                sb2.append(facebookRewardedAdapter2.getParams().getPlacementId());
                return sb2.toString();
            default:
                AudienceNetworkAds.InitResult initResult = (AudienceNetworkAds.InitResult) obj;
                StringBuilder sb3 = new StringBuilder("Initialization: error ");
                // getMessage is appended as an Object, so a null message prints as "null" instead
                // of failing.
                sb3.append((Object) initResult.getMessage());
                sb3.append(' ');
                // The InitResult itself is appended through its toString after a space, and the
                // line ends with a period.
                sb3.append(initResult);
                sb3.append('.');
                return sb3.toString();
        }
    }
}
