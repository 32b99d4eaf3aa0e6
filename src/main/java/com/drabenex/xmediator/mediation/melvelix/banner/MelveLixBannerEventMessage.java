/*
 * Builds a LevelPlay ad event message on demand, with type choosing one of eighteen texts. Each
 * branch passes the stored ad info and a fixed prefix to a9_2.p and returns its result. Codes 0 to
 * 5 are banner events, 6 to 11 interstitial, and 12 onward rewarded.
 */
package com.drabenex.xmediator.mediation.melvelix.banner;

import com.applovin.impl.a9_2;
import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

/**
 * Unlike the other message classes in this package set, it is typed as Function0<String>, so
 * invoke returns a String directly.
 */
public final class MelveLixBannerEventMessage implements Function0<String> {
    public final int type;
    public final LevelPlayAdInfo info;

    public MelveLixBannerEventMessage(LevelPlayAdInfo melveLixAdInfo, int type) {
        this.type = type;
        this.info = melveLixAdInfo;
    }

    @Override // kotlin.jvm.functions.Function0
    public final String invoke() {
        switch (this.type) {
            case 0:
                // The info comes first and the prefix second in every call, and info is passed as
                // stored without any check.
                return a9_2.p(this.info, "~Banner onAdCollapsed: ");
            case 1:
                return a9_2.p(this.info, "~Banner onAdClicked: ");
            case 2:
                return a9_2.p(this.info, "~Banner onAdLeftApplication: ");
            case 3:
                return a9_2.p(this.info, "~Banner onAdExpanded: ");
            case 4:
                return a9_2.p(this.info, "~Banner onAdLoaded: ");
            case 5:
                return a9_2.p(this.info, "~Banner onAdDisplayed: ");
            case 6:
                return a9_2.p(this.info, "~Interstitial onAdInfoChanged: ");
            case 7:
                return a9_2.p(this.info, "~Interstitial served from warm pool: ");
            case 8:
                return a9_2.p(this.info, "~Interstitial onAdLoaded: ");
            case 9:
                return a9_2.p(this.info, "~Interstitial onAdDisplayed: ");
            case 10:
                return a9_2.p(this.info, "~Interstitial onAdClicked: ");
            case 11:
                return a9_2.p(this.info, "~Interstitial onAdClosed: ");
            case 12:
                return a9_2.p(this.info, "#Rewarded onAdDisplayed: ");
            case 13:
                return a9_2.p(this.info, "#Rewarded served from warm pool: ");
            case 14:
                return a9_2.p(this.info, "#Rewarded onAdClicked: ");
            case 15:
                return a9_2.p(this.info, "#Rewarded onAdClosed: ");
            case 16:
                return a9_2.p(this.info, "#Rewarded onAdLoaded: ");
            // The default covers 17 and any value outside 0 to 16, negatives included.
            default:
                return a9_2.p(this.info, "#Rewarded onAdInfoChanged: ");
        }
    }
}
