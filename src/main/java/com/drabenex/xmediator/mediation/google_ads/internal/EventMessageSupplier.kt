/*
 * Builds log messages lazily, or forwards to notifier and view helpers, choosing the branch by an
 * integer kind and two untyped arguments. Nothing is evaluated until invoke() is called, and each
 * branch casts first and second to its own expected types.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.drabenex.xmediator.mediation.ironsource.IronSourceRewardedAdapter
import com.drabenex.xmediator.mediation.mintegral.adapters.mediation.RewardedMediationCustomAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SRender
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleRewardedAdapter
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.mbridge.msdk.out.MBridgeIds
import com.weldedor.android.xmediator.core.api.FullscreenListener
import com.weldedor.android.xmediator.core.banner.BannerEventNotifier
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.ViewerEventUI
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.ViewerEventView
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

class EventMessageSupplier(val kind: Int, val first: Any?, val second: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val log = first as GoogleAdsLogger
            // This is an unchecked cast, so a lambda of another shape fails only when it is
            // called.
            val function = second as () -> String
            // Each optional part is appended only if it is non-null and carries a trailing space.
            // For example, with details "x", a null cause and source "7", the message text follows
            // "(x) (iid:7) ".
            buildString {
                log.details?.let { append("($it) ") }
                log.cause?.let { append("$it ") }
                log.source?.let { append("(iid:$it) ") }
                append(function())
            }
        }
        1 -> "onRewardedVideoAdShowFailed: ${(first as IronSourceError).errorMessage} - ${(second as IronSourceRewardedAdapter).loadParams}"
        2 -> "Setting price floor ${first as Double?} for adType: ${(second as IronSource.AD_UNIT).name}"
        3 -> "onVideoLoadSuccess creativeId ${(first as RewardedMediationCustomAdapter).handler?.creativeIdWithUnitId} requestId: ${first.handler?.requestId} for ${second as MBridgeIds?}"
        // A null reward item is tolerated here, so name and amount print as "null". Kind 5 casts
        // to a non-null PAGRewardItem and throws if it is null.
        4 -> "${(first as PangleRewardedC2SRender).adTag}: onUserEarnedReward ${(second as PAGRewardItem?)?.rewardName} ${second?.rewardAmount}"
        5 -> "${(first as PangleRewardedAdapter).label}: onUserEarnedReward ${(second as PAGRewardItem).rewardName} ${second.rewardAmount}"
        // Kinds 6, 7 and the else branch do not format text. They forward to static helpers and
        // return whatever those helpers return.
        6 -> BannerEventNotifier.dispatchClicked(first as BannerEventNotifier, second as String)
        7 -> ViewerEventView.bind(first as ViewerEventView, second as ViewerEventUI)
        else -> FullscreenEventNotifier.doRemoveListener(first as FullscreenEventNotifier, second as FullscreenListener)
    }
}
