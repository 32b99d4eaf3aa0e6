/*
 * Produces a value on demand for a stored target object, choosing the computation by an integer
 * kind. The class is itself a no-argument function returning Any?, so an instance can be passed
 * wherever such a lambda is accepted, and its work runs only when invoked. That work is usually
 * building a log string from an ad network object. Kinds 0 to 15 each cast the target to one
 * specific type and then either format a message or delegate to a static helper. Any other kind,
 * including negative values, falls through to AutoLoadingFullscreen.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams
import com.drabenex.xmediator.mediation.mintegral.adapters.mediation.RewardedMediationCustomAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleInterstitialC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SRender
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackBannerBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackInterstitialBidderAdapter
import com.drabenex.xmediator.mediation.unity.UnityFullscreenAdapter
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.services.banners.BannerErrorInfo
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.view.InAppNetworkTestingActivity
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view.CMPVendorsActivity
import com.weldedor.android.xmediator.core.debuggingsuite.report.view.IntegrationReportActivity
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OneShakeDetector
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingFullscreen
import io.bidmachine.utils.BMError

/**
 * Lazily computed value (mostly a log message) for [target]; [kind] selects what is computed.
 */
class DeferredLogMessage(
    val target: Any,
    val kind: Int,
) : () -> Any? {
    /**
     * Each branch casts target without checking it first. A target whose type does not match the
     * kind therefore fails with ClassCastException when invoked, not when constructed.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> GoogleAdsErrorMapper.describeResponseInfo((target as RewardedAd).responseInfo)
            // Only this branch casts to a nullable type, so a null target yields "onFailedToLoad
            // null" instead of throwing.
            1 -> "onFailedToLoad ${(target as IronSourceError?)?.errorCode}"
            2 -> "RewardedBidderCustomAdapter#load: ${target as MintegralLoadParams}"
            3 -> "RewardedMediationCustomAdapter#show: ${(target as RewardedMediationCustomAdapter).showData}"
            4 -> "${(target as PangleBannerC2SRender).bidType}: onAdClicked"
            5 -> "${(target as PangleInterstitialC2SRender).bidType}: onAdShowed"
            6 -> "${(target as PangleRewardedC2SRender).adTag}: onAdDismissed"
            7 -> {
                // For a slot with bidID 12 and bidType B this yields "onRequestExpired: Banner
                // 12-B". Kind 8 builds the same text without the word Banner.
                val adapter = target as StackBannerBidderAdapter
                "onRequestExpired: Banner ${adapter.bidSlot.bidID}-${adapter.bidSlot.bidType}"
            }
            8 -> {
                val adapter = target as StackInterstitialBidderAdapter
                "onRequestExpired: ${adapter.bidSlot.bidID}-${adapter.bidSlot.bidType}"
            }
            9 -> {
                // Code and message are joined with a hyphen, so code 3 and message timeout give
                // "onRequestFailed: 3-timeout".
                val error = target as BMError
                "onRequestFailed: ${error.code}-${error.message}"
            }
            10 -> "onBannerFailedToLoad: ${(target as BannerErrorInfo).errorMessage} "
            11 -> {
                val adapter = target as UnityFullscreenAdapter
                "createAdLoadOptions: ${adapter.objectPlacementId}"
            }
            12 -> InAppNetworkTestingActivity.finishActivity(target as InAppNetworkTestingActivity)
            13 -> CMPVendorsActivity.deferredResult(target as CMPVendorsActivity)
            14 -> IntegrationReportActivity.describeStatus(target as NetworkStatus.Successful)
            15 -> OneShakeDetector.deferredResult(target as OneShakeDetector)
            else -> AutoLoadingFullscreen.deferredResult(target as AutoLoadingFullscreen)
        }
}
