/*
 * Produces a Vungle lifecycle message on invoke, with kind picking a load, impression or
 * leave-application text for a banner, interstitial or rewarded ad.
 */
package com.drabenex.xmediator.mediation.vungle;

import com.vungle.ads.BaseAd;

import kotlin.jvm.functions.Function0;

public final class VungleAdLifecycleMessage implements Function0 {
    /**
     * Values 0 to 4 are matched explicitly; any other value falls through to
     * Rewarded.OnLeftApplication.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ BaseAd ad;

    public /* synthetic */ VungleAdLifecycleMessage(BaseAd baseAd, int kind) {
        this.kind = kind;
        this.ad = baseAd;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        BaseAd baseAd = this.ad;
        switch (kind) {
            case 0: {
                // The load texts (kinds 0 and 2) append the creative id after the placement id,
                // e.g. "Banner.Loaded for: P, creativeId: C", and like every branch they need a
                // non-null ad.
                return "Banner.Loaded for: " + baseAd.getPlacementId() + ", creativeId: " + baseAd.getCreativeId();
            }
            case 1: {
                return "Banner.OnLeftApplication for: " + baseAd.getPlacementId();
            }
            case 2: {
                return "Interstitial.Loaded for: " + baseAd.getPlacementId() + ", creativeId: " + baseAd.getCreativeId();
            }
            case 3: {
                return "Interstitial.OnNetworkImpression for: " + baseAd.getPlacementId();
            }
            case 4: {
                return "Rewarded.OnNetworkImpression for: " + baseAd.getPlacementId();
            }
        }
        return "Rewarded.OnLeftApplication for: " + baseAd.getPlacementId();
    }
}
