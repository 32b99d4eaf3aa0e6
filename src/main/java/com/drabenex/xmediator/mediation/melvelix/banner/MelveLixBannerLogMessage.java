/*
 * Returns a fixed log string chosen by an int code when invoke runs, and keeps no other state. The
 * codes cover banner lifecycle steps, consent handling, custom adapter show and destroy calls,
 * initialization status, and banner or rewarded callbacks. Any code outside 0 to 28 returns
 * "Banner: onAdDismissed".
 */
package com.drabenex.xmediator.mediation.melvelix.banner;

import com.drabenex.xmediator.mediation.melvelix.utils.MelveLixConsentUtils;
import com.drabenex.xmediator.mediation.mintegral.MintegralRewardedAdapter;
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SAdapter;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;

public final class MelveLixBannerLogMessage implements Function0 {
    /**
     * This is the only field, and it alone decides the returned string. Values are not
     * range-checked, so unknown codes fall through to the default text.
     */
    public final int type;

    public MelveLixBannerLogMessage(int i) {
        this.type = i;
    }

    public MelveLixBannerLogMessage(Object obj, int i) {
        this.type = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // Codes 0 and 1 carry the banner prefix used elsewhere, while codes 3 to 5 return
                // bare phrases with no event prefix.
                return "~Banner - Pause autorefresh";
            case 1:
                return "~Banner destroy";
            case 2:
                MelveLixConsentUtils melveLixConsentUtils = MelveLixConsentUtils.INSTANCE;
                // Codes 2 and 8 are the consent texts: one for a missing vendor id and one for
                // setting consent through the CMP.
                return "acVendorId is null. Not setting hasUserConsent";
            case 3:
                return "to load from bid";
            case 4:
                return "to load";
            case 5:
                return "destroy";
            case 6:
                HashSet hashSet = MintegralRewardedAdapter.loadedAdUnits;
                return "MintegralRewardedAdapter#onLoad activity is null";
            case 7:
                HashSet hashSet2 = MintegralRewardedAdapter.loadedAdUnits;
                return "MintegralRewardedAdapter#onLoad ALREADY_LOADED";
            case 8:
                return "Setting setHasUserConsent with CMP";
            case 9:
                // Codes 9 to 14 name a custom adapter class and method joined by "#", with show
                // and destroy alternating.
                return "InterstitialBidderCustomAdapter#show (fromBid)";
            case 10:
                return "InterstitialBidderCustomAdapter#destroy";
            case 11:
                return "RewardedBidderCustomAdapter#show";
            case 12:
                return "RewardedBidderCustomAdapter#destroy";
            case 13:
                return "InterstitialMediationCustomAdapter#show";
            case 14:
                return "InterstitialMediationCustomAdapter#destroy";
            case 15:
                // Codes 15 to 24 are plain status or callback names with no ad-format prefix.
                return "Initialization: success";
            case 16:
                return "Moloco has not been initialized, context is null";
            case 17:
                return "Banner created successfully";
            case 18:
                return "onAdLoadSuccess";
            case 19:
                return "onAdShowSuccess";
            case 20:
                return "onAdHidden";
            case 21:
                return "onLoaded";
            case 22:
                return "onRewardedVideoCompleted";
            case 23:
                return "onUserRewarded";
            case 24:
                return "onRewardedVideoStarted";
            case 25:
                int i = PangleBannerC2SAdapter.instanceCounter;
                // Codes 25 to 28 use the "Banner:" prefix. Code 27 and the default return the same
                // text.
                return "Banner: onAdLoaded";
            case 26:
                return "Banner: onAdShowed";
            case 27:
                return "Banner: onAdDismissed";
            case 28:
                return "Banner: onAdClicked";
            default:
                return "Banner: onAdDismissed";
        }
    }
}
