/*
 * Builds the log text for an ad error on a rewarded or banner adapter and returns it from invoke
 * as a String. The placement id comes from the adapter's params, and the SDK error code and
 * message come from the AdError, joined as "code/message".
 */
package com.drabenex.xmediator.mediation.facebook;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.facebook.ads.AdError;

import kotlin.jvm.functions.Function0;

public final class FacebookAdErrorMessage implements Function0 {
    /**
     * Selects the wording: 0 gives the rewarded text, and any other value gives the banner text.
     */
    public final int messageId;
    public final AdError error;
    /**
     * Must be a FacebookRewardedAdapter when messageId is 0 and a FacebookBannerAdapter otherwise,
     * or the cast in invoke throws ClassCastException.
     */
    public final Loadable loadable;

    public FacebookAdErrorMessage(Loadable loadable, AdError adError, int i) {
        this.messageId = i;
        this.loadable = loadable;
        this.error = adError;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.messageId;
        AdError adError = this.error;
        Loadable loadable = this.loadable;
        switch (i) {
            case 0:
                FacebookRewardedAdapter facebookRewardedAdapter = (FacebookRewardedAdapter) loadable;
                StringBuilder sb = new StringBuilder("Rewarded onError placement ");
                sb.append(facebookRewardedAdapter.getParams().getPlacementId());
                sb.append(" with ");
                // Example: code 1001 with message "No fill" ends the line with " with 1001/No
                // fill".
                sb.append(adError.getErrorCode());
                sb.append('/');
                sb.append((Object) adError.getErrorMessage());
                return sb.toString();
            default:
                FacebookBannerAdapter facebookBannerAdapter = (FacebookBannerAdapter) loadable;
                StringBuilder sb2 = new StringBuilder("Banner onError placement ");
                sb2.append(facebookBannerAdapter.getParams().getPlacementId());
                sb2.append(" with ");
                sb2.append(adError.getErrorCode());
                sb2.append('/');
                sb2.append((Object) adError.getErrorMessage());
                return sb2.toString();
        }
    }
}
