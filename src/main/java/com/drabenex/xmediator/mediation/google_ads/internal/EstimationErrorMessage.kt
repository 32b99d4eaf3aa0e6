/*
 * Produces log text on demand, or performs one of a few delegated calls, from an integer selector
 * and two untyped arguments. Callers pass an instance wherever a lazy message is expected, so no
 * casting or string building happens until invoke() runs. The meaning of both arguments depends on
 * the selector, and each branch casts them to the types that branch needs.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.mediation.ironsource.IronSourceInterstitialAdapter
import com.drabenex.xmediator.mediation.mintegral.MintegralBannerAdapter
import com.drabenex.xmediator.mediation.mintegral.adapters.bidder.InterstitialBidderCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.adapters.mediation.InterstitialMediationCustomAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.system.MBridgeSDKImpl
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.HeliumAdaptersNetworkStatusProvider
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import android.content.Context

/**
 * The constructor only stores its arguments. A selector paired with arguments of the wrong types
 * compiles fine and fails with a ClassCastException only at invoke().
 */
class EstimationErrorMessage(val selector: Int, val adOrView: Any?, val error: Any?) : () -> Any? {
    /**
     * Selectors 0 to 11 map to fixed branches, and any other value falls through to the
     * FullscreenEventNotifier dismissal call.
     */
    override fun invoke(): Any? = when (selector) {
        0 -> "Could not estimate ecpm. Interstitial class is: ${(adOrView as InterstitialAd).javaClass.name}. Error: ${(error as Exception).message}"
        1 -> "Could not estimate ecpm. Rewarded class is: ${(adOrView as RewardedAd).javaClass.name}. Error: ${(error as Exception).message}"
        // Unlike selectors 0 and 1, this branch accepts a null view, and the class part then
        // prints as null. Otherwise it prints the AdView class name itself, not the runtime class
        // of the view.
        2 -> "Could not estimate ecpm. Banner class is: ${(adOrView as AdView?)?.let { AdView::class.java.name }}. Error: ${(error as Exception).message}"
        // Selectors 3 and 4 return whatever the mapper produces for the load error, using the
        // adapter passed in the error slot only for its loadParams.
        3 -> GoogleAdsErrorMapper.map(adOrView as LoadAdError, (error as GoogleInterstitialAdapter).loadParams)
        4 -> GoogleAdsErrorMapper.map(adOrView as LoadAdError, (error as GoogleRewardedAdapter2).loadParams)
        5 -> "onInterstitialAdShowFailed: ${(adOrView as IronSourceError).errorMessage} - ${(error as IronSourceInterstitialAdapter).loadParams}"
        // A smart cast after the first cast lets the requestId read use adOrView directly. The
        // null-safe bannerView reads print null when there is no banner view.
        6 -> "onLoadSuccessed creativeId ${(adOrView as MintegralBannerAdapter).bannerView?.creativeIdWithUnitId} requestId: ${adOrView.bannerView?.requestId} for ${error as MBridgeIds?}"
        // Here the error slot carries a Context, which is handed to the SDK consent query.
        7 -> "Init: Success with consent status : ${(adOrView as MBridgeSDKImpl).getConsentStatus(error as Context)}"
        8 -> "onResourceLoadSuccess creativeId ${(adOrView as InterstitialBidderCustomAdapter).bidHandler?.creativeIdWithUnitId} requestId: ${adOrView.bidHandler?.requestId} for ${error as MBridgeIds?}"
        9 -> "onResourceLoadSuccess creativeId ${(adOrView as InterstitialMediationCustomAdapter).handler?.creativeIdWithUnitId} requestId: ${adOrView.handler?.requestId} for ${error as MBridgeIds?}"
        10 -> "onAdClose mBridgeIds: ${adOrView as MBridgeIds?} | rewardInfo: ${error as RewardInfo?}"
        // Selector 11 delegates message building to the network status provider.
        11 -> HeliumAdaptersNetworkStatusProvider.sdkVersionErrorMessage(adOrView as String, error as Exception)
        else -> FullscreenEventNotifier.notifyDismissed(adOrView as FullscreenEventNotifier, error as String)
    }
}
