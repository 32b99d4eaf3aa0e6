/*
 * Defers building log text or running a static call until invoke(), using two captured objects.
 * The type picks a branch, which casts first and second to the classes that branch expects.
 * Branches 0, 1, 3, 4 and 5 concatenate messages about load failures, loads, closes and
 * initialization errors. Branch 2 passes a partly built message and an exception to e.c. Branches
 * 6 to 10 and the default hand both objects to static methods of banner, fullscreen and network
 * status classes and return their result.
 */
package com.drabenex.xmediator.mediation.ironsource;

import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionStatus;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult;
import com.drabenex.xmediator.mediation.melvelix.utils.AdapterDisabler;
import com.drabenex.xmediator.mediation.mintegral.adapters.bidder.RewardedBidderCustomAdapter;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.mbridge.msdk.advanced.manager.e;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.unity3d.ads.UnityAds;
import com.weldedor.android.xmediator.core.api.BannerAds;
import com.weldedor.android.xmediator.core.api.FullscreenListener;
import com.weldedor.android.xmediator.core.banner.BannerAd;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.HeliumAdaptersNetworkStatusProvider;
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier;

import kotlin.jvm.functions.Function0;

public final class IronSourceCallbackSupplier implements Function0 {
    /**
     * Selects the branch; any value other than 0 to 10 runs the default branch, which calls
     * notifyClicked.
     */
    public final int type;
    /**
     * Untyped: a value that does not match the chosen branch's cast fails with ClassCastException
     * only when invoke() runs, not at construction.
     */
    public final Object first;
    public final Object second;

    public IronSourceCallbackSupplier(int i, Object obj, Object obj2) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                IronSourceError ironSourceError = (IronSourceError) this.first;
                IronSourceInterstitialAdapter ironSourceInterstitialAdapter = (IronSourceInterstitialAdapter) this.second;
                // first must be non-null because getErrorMessage() is called on it; loadParams
                // goes through string conversion, so a null one prints as null.
                return "onInterstitialAdLoadFailed: " + ironSourceError.getErrorMessage() + " - " + ironSourceInterstitialAdapter.loadParams;
            case 1:
                IronSourceError ironSourceError2 = (IronSourceError) this.first;
                IronSourceRewardedAdapter ironSourceRewardedAdapter = (IronSourceRewardedAdapter) this.second;
                return "onRewardedVideoAdLoadFailed: " + ironSourceError2.getErrorMessage() + " - " + ironSourceRewardedAdapter.loadParams;
            case 2:
                String name = (String) this.first;
                Exception ex = (Exception) this.second;
                AdapterDisabler adapterDisabler = AdapterDisabler.instance;
                // The builder holds the name plus a trailing space before it and the exception go
                // to e.c, e.g. name X gives 'Failed to apply Custom ClassLoader for X '.
                return e.c(ex, new StringBuilder("Failed to apply Custom ClassLoader for ").append(name).append(' '));
            case 3:
                RewardedBidderCustomAdapter rewardedBidderCustomAdapter = (RewardedBidderCustomAdapter) this.first;
                MBridgeIds iD = (MBridgeIds) this.second;
                StringBuilder sb = new StringBuilder("onVideoLoadSuccess creativeId ");
                // rewardVideoHandler is read twice and each read is null-checked; with no handler
                // the text is 'onVideoLoadSuccess creativeId null requestId: null for ' followed
                // by the ids.
                MBBidRewardVideoHandler mBBidRewardVideoHandler = rewardedBidderCustomAdapter.rewardVideoHandler;
                StringBuilder append = sb.append(mBBidRewardVideoHandler != null ? mBBidRewardVideoHandler.getCreativeIdWithUnitId() : null).append(" requestId: ");
                MBBidRewardVideoHandler mBBidRewardVideoHandler2 = rewardedBidderCustomAdapter.rewardVideoHandler;
                return append.append(mBBidRewardVideoHandler2 != null ? mBBidRewardVideoHandler2.getRequestId() : null).append(" for ").append(iD).toString();
            case 4:
                MBridgeIds iD2 = (MBridgeIds) this.first;
                RewardInfo rewardInfo = (RewardInfo) this.second;
                // Both objects go through string conversion, so either may be null and prints as
                // null rather than failing.
                return "onAdClose: " + iD2 + " | " + rewardInfo;
            case 5:
                UnityAds.UnityAdsInitializationError initializationError = (UnityAds.UnityAdsInitializationError) this.first;
                String message = (String) this.second;
                return "initialization failed with error " + initializationError + " -> " + message;
            case 6:
                // From here on the result is whatever the static method returns; each cast fixes
                // which object is passed as which argument.
                return BannerAds.a((String) this.first, (Banner.Size) this.second);
            case 7:
                return BannerAd.a((InternalLoadResult) this.first, (BannerAd) this.second);
            case 8:
                return BannerAd.b((BannerAd) this.first, (ImpressionStatus) this.second);
            case 9:
                return HeliumAdaptersNetworkStatusProvider.a((String) this.first, (ClassNotFoundException) this.second);
            case 10:
                return FullscreenEventNotifier.doAddListener((FullscreenEventNotifier) this.first, (FullscreenListener) this.second);
            default:
                // Covers every type not listed above, including negatives, and requires second to
                // be a String.
                return FullscreenEventNotifier.notifyClicked((FullscreenEventNotifier) this.first, (String) this.second);
        }
    }
}
