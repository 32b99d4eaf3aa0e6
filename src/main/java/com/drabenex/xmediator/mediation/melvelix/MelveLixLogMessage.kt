/*
 * Builds adapter log text only when the instance is invoked, so the string is formatted just when
 * a logger calls the function. Each integer kind casts value to one specific type and fills one
 * template. If value does not match the type for its kind, the cast throws ClassCastException at
 * invoke time, not when the object is built. Any kind outside 0 to 14 returns value unchanged.
 */
package com.drabenex.xmediator.mediation.melvelix

import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleInterstitialC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleInterstitialC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleBannerAdapter
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackBannerAdapter
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackInterstitialAdapter
import com.drabenex.xmediator.mediation.unity.UnityFullscreenAdapter
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.services.banners.BannerView
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventViewerDetailActivity
import io.bidmachine.utils.BMError

// Lazily built log message; kind selects which message is produced from value.
internal class MelveLixLogMessage(private val value: Any, private val kind: Int) : () -> Any? {
    /**
     * The return type is Any? because kind 14 and the else branch hand back values that are not
     * built from a string template.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> "Removing price floor for adType: ${(value as IronSource.AD_UNIT).name}"
            // MelveLixImpressionDataListener uses this kind when no handler matches. For example,
            // an adFormat of "native" gives "Unknown ad type: native".
            1 -> "Unknown ad type: ${(value as ImpressionData).adFormat}"
            2 -> "MelveLix SDK failed to initialize: ${value as LevelPlayInitError}"
            3 -> "${(value as PangleBannerC2SAdapter).bidType}: onAdLoaded"
            4 -> "${(value as PangleBannerC2SRender).bidType}: onAdShowed"
            5 -> "${(value as PangleInterstitialC2SAdapter).bidType}: onAdLoaded"
            6 -> "${(value as PangleInterstitialC2SRender).bidType}: onAdDismissed"
            7 -> "${(value as PangleRewardedC2SRender).adTag}: onAdClicked"
            8 -> "${(value as PangleBannerAdapter).adTag}: onAdShowed"
            9 -> {
                // For example, code 3 with message "timeout" gives "onFailedToLoad: Banner
                // 3-timeout".
                val e = value as BMError
                "onFailedToLoad: Banner ${e.code}-${e.message}"
            }
            // With a null auctionResult, both parts print as null, giving "onAdExpired:
            // null-null".
            10 -> {
                val adapter = value as StackBannerAdapter
                "onAdExpired: ${adapter.bannerRequest.auctionResult?.creativeFormat}-${adapter.bannerRequest.auctionResult?.id}"
            }
            // This mirrors kind 10 but reads the interstitial request, so a missing auctionResult
            // also prints "null-null".
            11 -> {
                val adapter = value as StackInterstitialAdapter
                "onAdExpired: ${adapter.interstitialRequest.auctionResult?.creativeFormat}-${adapter.interstitialRequest.auctionResult?.id}"
            }
            12 -> "onBannerLoaded: placementId: ${(value as BannerView).placementId}"
            13 -> "createAdShowOptions: ${(value as UnityFullscreenAdapter).objectPlacementId}"
            // This kind applies no template and returns whatever
            // EventViewerDetailActivity.provideLazyValue yields for the activity.
            14 -> EventViewerDetailActivity.provideLazyValue(value as EventViewerDetailActivity)
            else -> value
        }
    }
}
