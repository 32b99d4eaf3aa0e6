/*
 * Routes single-argument calls to one of seventeen branches, picked by the integer selector fixed
 * at construction, with target as the receiver for most of them. Most branches cast target and p1
 * to the types they expect. They then do one of three things: change target's state, pass both to
 * a static helper, or start an ad load whose outcome reaches a SafeContinuation through a listener
 * or an executor task. Branches that only change state return Unit, so a caller must know which
 * selector yields a real value. Any selector outside 0 to 15 renders a KTypeProjection and ignores
 * target.
 */
package com.drabenex.android.xmediator.device_properties

import android.view.ViewGroup
import com.applovin.mediation.ads.MaxInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.drabenex.android.xmediator.device_properties.device.network.service.NetworkCallbackProvider
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.xmediator.consent.infrastructure.SharedPreferencesConsentListener
import com.drabenex.xmediator.core.domain.adprovider.adrepository.SwitchingFunction1
import com.drabenex.xmediator.core.domain.adprovider.adrepository.logFillerEvent
import com.drabenex.xmediator.core.domain.adrepository.TaskCallback
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionStatus
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.tracking.GlobalStatService
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallResolver
import com.drabenex.xmediator.core.infrastructure.api.MessageSupplier
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.mediation.applovin.internal.InterstitialAdLoader2
import com.drabenex.xmediator.mediation.applovin.internal.InterstitialLoadListener
import com.drabenex.xmediator.mediation.google_ads.internal.BannerAdListener2
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsRewardedBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInterstitialAdapterImpl
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleInterstitialC2SAdapter
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.weldedor.android.xmediator.core.banner.BannerAd
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget.X3MToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.report.view.IntegrationReportActivity
import kotlin.collections.e
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

/** [Function1] that runs one of several lambda bodies, chosen by [selector], against [target]. */
class DispatchingFunction1(
    val target: Any,
    val selector: Int,
) : Function1<Any?, Any?> {
    /**
     * Each cast throws when target or p1 is not the type its selector expects, and a null p1 fails
     * every non-nullable cast. The suppression covers the unchecked generic casts in selectors 1,
     * 10 and 15.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (selector) {
        // Matching is by runtime class, so a different instance of a class already in the list
        // still counts as contained.
        0 -> (target as List<*>).contains((p1 as DevicePropertiesProvider)::class)
        // Replaces the provider's whole property map with p1 rather than merging into it.
        1 -> {
            (target as NetworkCallbackProvider).properties = p1 as Map<String, Any?>
            Unit
        }
        2 -> {
            val consentListener = target as SharedPreferencesConsentListener
            val value = p1 as String
            // The value is stored before notifying, so a listener that reads currentValue inside
            // onChanged sees the new value. Listeners run in iteration order on the calling
            // thread.
            consentListener.currentValue.set(value)
            for (listener in consentListener.listeners) {
                listener.onChanged(value)
            }
            Unit
        }
        3 -> logFillerEvent(target as AdCacheType, p1 as String)
        4 -> GlobalStatService.setInstallTime(target as GlobalStatService, p1 as kotlin.time.b)
        5 -> WaterfallResolver.startResolution(target as WaterfallResolver, p1 as SafeContinuation<*>)
        6 -> {
            val loader = target as InterstitialAdLoader2
            val continuation = p1 as SafeContinuation<*>
            val interstitial = loader.maxInterstitial
            // The load listener is attached before the ad is created and loaded, so it is in place
            // for any callback that the load triggers.
            interstitial.loadListener = InterstitialLoadListener(loader, continuation)
            val ad = MaxInterstitialAd(interstitial.adUnitId)
            val maxListener = interstitial.Listener()
            // One listener object receives both the ad events and the revenue events.
            ad.setListener(maxListener)
            ad.setRevenueListener(maxListener)
            interstitial.interstitialAd = ad
            interstitial.load()
            Unit
        }
        7 -> {
            val bannerBiddableAd = target as GoogleAdsBannerBiddableAd
            val continuation = p1 as SafeContinuation<*>
            bannerBiddableAd.logger.log(MessageSupplier(14))
            val adView = AdView(bannerBiddableAd.context)
            bannerBiddableAd.adView = adView
            // For example, BannerSize.Tablet maps to AdSize.LEADERBOARD. Because this when is an
            // expression, adding a BannerSize value stops compilation until it is mapped here.
            val adSize = when (bannerBiddableAd.bannerSize) {
                BannerSize.Phone -> AdSize.BANNER
                BannerSize.Tablet -> AdSize.LEADERBOARD
                BannerSize.Mrec -> AdSize.MEDIUM_RECTANGLE
            }
            adView.setAdSize(adSize)
            adView.adUnitId = bannerBiddableAd.loadParams.bidID
            // Descendant focus is blocked only when the config asks for it; otherwise the AdView
            // keeps its default focusability.
            if (bannerBiddableAd.config.blockDescendantFocus) {
                adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
            bannerBiddableAd.adView?.adListener = BannerAdListener2(bannerBiddableAd, continuation)
            // The load itself runs on the executor, so this branch returns Unit before any ad
            // result arrives. The continuation is carried into that task.
            bannerBiddableAd.executor.execute(SwitchingFunction1(6, bannerBiddableAd, continuation))
            Unit
        }
        8 -> {
            val interstitialAdapter = target as GoogleInterstitialAdapterImpl
            val continuation = p1 as SafeContinuation<*>
            // Only schedules work on the adapter's executor; the continuation travels with the
            // task and is not resumed in this branch.
            interstitialAdapter.executor.execute(TaskCallback(4, interstitialAdapter, continuation))
            Unit
        }
        9 -> {
            val rewardedBiddableAd = target as GoogleAdsRewardedBiddableAd
            val continuation = p1 as SafeContinuation<*>
            rewardedBiddableAd.executor.execute(TaskCallback(5, rewardedBiddableAd, continuation))
            Unit
        }
        10 -> {
            (target as SafeContinuation<Either<*, *>>).resume(p1 as Either<*, *>)
            Unit
        }
        11 -> {
            val adapter = target as PangleInterstitialC2SAdapter
            val continuation = p1 as SafeContinuation<*>
            // Loads with the bid ID from the load params, a fresh default request and a listener
            // the adapter builds around the continuation.
            PAGInterstitialAd.loadAd(
                adapter.loadParams.bidID,
                PAGInterstitialRequest(),
                adapter.loadListener(continuation)
            )
            Unit
        }
        12 -> BannerAd.handleImpressionResult(target as BannerAd, p1 as ImpressionStatus)
        13 -> IntegrationReportActivity.onToolbarButtonClicked(target as IntegrationReportActivity, p1 as X3MToolbar.Buttons)
        14 -> e.a(target as e<*, *>, p1 as Map.Entry<*, *>)
        // Appends p1 without checking for duplicates and returns Unit instead of add's Boolean.
        15 -> {
            (target as ArrayList<String>).add(p1 as String)
            Unit
        }
        else -> {
            // Renders a type projection the way it appears in a type signature
            val projection = p1 as KTypeProjection
            val variance = projection.variance
            // A null variance marks a star projection, rendered as *.
            if (variance == null) {
                "*"
            } else {
                // Falls back to the type's toString when the type is not of that class or the call
                // yields null.
                val typeString = (projection.type as? kotlin.jvm.internal.v)?.a(true)
                    ?: projection.type.toString()
                // For example, variance OUT with type text kotlin.Number gives "out
                // kotlin.Number", while INVARIANT adds no prefix.
                when (variance) {
                    KVariance.INVARIANT -> typeString
                    KVariance.IN -> "in $typeString"
                    KVariance.OUT -> "out $typeString"
                }
            }
        }
    }
}
