/*
 * Produces a Vungle ad-event message on invoke from the captured ad, using kind to pick a banner,
 * interstitial or rewarded event text keyed by placement id.
 */
package com.drabenex.xmediator.mediation.vungle;

import com.vungle.ads.BaseAd;

import kotlin.jvm.functions.Function0;

public final class VungleAdEventMessage implements Function0 {
    /**
     * Values 0 to 5 map to the six explicit cases; any other value gives the rewarded-loaded text,
     * the only one in this class that also reads the creative id.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ BaseAd ad;

    public /* synthetic */ VungleAdEventMessage(BaseAd baseAd, int kind) {
        this.kind = kind;
        this.ad = baseAd;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        BaseAd baseAd = this.ad;
        switch (kind) {
            case 0: {
                // Each branch calls into the ad, so a null ad throws NullPointerException rather
                // than printing "null".
                return "Banner.OnNetworkImpression for: " + baseAd.getPlacementId();
            }
            case 1: {
                return "Banner.OnShowed for: " + baseAd.getPlacementId();
            }
            case 2: {
                return "Banner.OnDismissed for: " + baseAd.getPlacementId();
            }
            case 3: {
                return "Interstitial.OnShowed for: " + baseAd.getPlacementId();
            }
            case 4: {
                return "Interstitial.OnClicked for: " + baseAd.getPlacementId();
            }
            case 5: {
                return "Rewarded.OnDismissed for: " + baseAd.getPlacementId();
            }
        }
        return "Rewarded.Loaded for: " + baseAd.getPlacementId() + ", creativeId: " + baseAd.getCreativeId();
    }
}
