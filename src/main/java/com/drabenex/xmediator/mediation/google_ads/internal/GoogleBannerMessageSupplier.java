/*
 * Supplies fixed log strings for banner, fullscreen and network callbacks, picking one by the int
 * given at construction. Types 0 to 25 always return the same constant text on every call. Types
 * 26 to 28 and the default instead return the results of static calls on the core API classes.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.drabenex.xmediator.mediation.ironsource.IronSourceBannerAdapter;
import com.drabenex.xmediator.mediation.melvelix.MelveLixImpressionDataHandler;
import com.weldedor.android.xmediator.core.api.InterstitialAds;
import com.weldedor.android.xmediator.core.api.RewardedAds;
import com.weldedor.android.xmediator.core.api.XMediatorAds;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;

public final class GoogleBannerMessageSupplier implements Function0 {
    /**
     * Fixed at construction; types outside 0 to 28 reach the default branch.
     */
    public final int type;

    public GoogleBannerMessageSupplier(int i) {
        this.type = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return "onAdClosed";
            case 1:
                return "onAdOpened";
            case 2:
                return "onAdShowedFullScreenContent";
            case 3:
                return "Adapter show() called";
            case 4:
                return "Adapter load() called";
            case 5:
                return "onUserEarnedReward";
            case 6:
                HashSet<String> instanceIds = IronSourceBannerAdapter.instanceIds;
                return "onLoad";
            case 7:
                return "onClicked";
            case 8:
                return "Banner bidding adapter load() called";
            case 9:
                return "Interstitial bidding adapter onShowed() called";
            case 10:
                MelveLixImpressionDataHandler melveLixImpressionDataHandler = MelveLixImpressionDataHandler.instance;
                return "MelveLixImpressionDataHandler - Impression will be handled by ad type";
            case 11:
                return "~Banner load";
            case 12:
                return "~Banner destroy";
            case 13:
                return "destroy";
            case 14:
                return "to load";
            case 15:
                return "Setting setHasUserConsent with CMP";
            case 16:
                return "InterstitialBidderCustomAdapter#show (fromBid)";
            case 17:
                return "InterstitialMediationCustomAdapter#show";
            case 18:
                return "Initialization: success";
            case 19:
                return "onClicked";
            case 20:
            // Types 20, 21 and 24 all yield onNetworkImpression, and types 7, 19 and 25 all yield
            // onClicked, so identical text can come from different branches.
            case 21:
                return "onNetworkImpression";
            case 22:
                return "onLoaded";
            case 23:
                return "onDismissed";
            case 24:
                return "onNetworkImpression";
            case 25:
                return "onClicked";
            case 26:
                // Types 26 to 28 and the default return what the static methods return, not a
                // constant.
                return InterstitialAds.b();
            case 27:
                return RewardedAds.a();
            case 28:
                return XMediatorAds.g();
            default:
                return XMediatorAds.a();
        }
    }
}
