/*
 * Produces a Vungle interaction message on invoke, naming the event chosen by kind and the
 * captured ad's placement id.
 */
package com.drabenex.xmediator.mediation.vungle;

import com.vungle.ads.BaseAd;

import kotlin.jvm.functions.Function0;

public final class VungleAdInteractionMessage implements Function0 {
    /**
     * Values 0 to 4 select click, leave-application, dismiss, reward and click texts across
     * banner, interstitial and rewarded; anything else yields Rewarded.OnShowed.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ BaseAd ad;

    public /* synthetic */ VungleAdInteractionMessage(BaseAd baseAd, int kind) {
        this.kind = kind;
        this.ad = baseAd;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        BaseAd baseAd = this.ad;
        switch (kind) {
            case 0: {
                // The ad must be non-null because its placement id is read in every branch.
                return "Banner.OnClicked for: " + baseAd.getPlacementId();
            }
            case 1: {
                return "Interstitial.OnLeftApplication for: " + baseAd.getPlacementId();
            }
            case 2: {
                return "Interstitial.OnDismissed for: " + baseAd.getPlacementId();
            }
            case 3: {
                return "Rewarded.OnAdRewarded for: " + baseAd.getPlacementId();
            }
            case 4: {
                return "Rewarded.OnClicked for: " + baseAd.getPlacementId();
            }
        }
        return "Rewarded.OnShowed for: " + baseAd.getPlacementId();
    }
}
