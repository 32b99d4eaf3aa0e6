/*
 * Lets one Function1 class stand in for eleven different callbacks, chosen by an integer selector,
 * with two captured values and the invoke argument cast to whatever the chosen branch expects.
 * Selectors 0 to 4, and every value outside 0 to 9, forward directly to a function on a
 * repository, resolver, initializer or XMediatorAds. Selectors 5 to 9 start asynchronous work
 * instead: showing a UMP consent form, loading a Google banner, or sending a BidMachine banner,
 * interstitial or rewarded request. These branches connect a listener to a SafeContinuation and
 * return Unit, so their outcome comes through the continuation or listener rather than the return
 * value.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallInstanceResolver
import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryDefault
import com.drabenex.xmediator.core.domain.adrepository.WaterfallInstanceResolverAdRepo
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.Initializer
import com.drabenex.xmediator.core.domain.waterfall.actions.LoadNextAction
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.mediation.google_ads.ConsentFormDismissHandler
import com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleUMPCMPProvider
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerBiddableAd
import com.drabenex.xmediator.mediation.stack.adapter.bidder.BannerLoadAdListener
import com.drabenex.xmediator.mediation.stack.adapter.bidder.InterstitialLoadAdListener
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackBannerBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackInterstitialBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackVideoBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.VideoLoadAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.ump.UserMessagingPlatform
import com.weldedor.android.xmediator.core.api.XMediatorAds
import io.bidmachine.banner.BannerRequest
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.rewarded.RewardedRequest

// Runs one of several lambda bodies, selected by [type], with the two captured values.
internal class SwitchingFunction1(
    private val type: Int,
    private val first: Any,
    private val second: Any,
) : Function1<Any?, Any?> {
    /**
     * The selector must match the types stored in first and second, otherwise the cast throws
     * ClassCastException. For example, type 9 expects a StackVideoBidderAdapter and a
     * RewardedRequest.Builder. Negative values, and values above 9, reach the final branch.
     */
    override fun invoke(p1: Any?): Any? = when(type) {
        // Branches 0 and 3 have the same shape for two repository types: the loaded result arrives
        // as the argument, and the captured continuation goes with it.
        0 -> AdRepository.resumeWithResult(this.first as AdRepository, this.second as SafeContinuation<LoadableResult>, p1 as LoadableResult)
        // Branches 1 and 2 receive the Throwable that caused a cancellation, together with the
        // captured LoadNextAction.
        1 -> WaterfallInstanceResolver.cancelInstance(this.first as WaterfallInstanceResolver, this.second as LoadNextAction, p1 as Throwable)
        2 -> WaterfallInstanceResolverAdRepo.onLoadCancelled(this.first as WaterfallInstanceResolverAdRepo, this.second as LoadNextAction, p1 as Throwable)
        3 -> AdRepositoryDefault.resumeWithResult(this.first as AdRepositoryDefault, this.second as SafeContinuation<LoadableResult>, p1 as LoadableResult)
        // Forwards a MediationResult to Initializer together with the captured InitResult
        // callback.
        4 -> Initializer.onMediationResult(this.first as Initializer, this.second as Function1<InitResult, Unit>, p1 as MediationResult)
        5 -> {
            val activity = this.first as Activity
            val provider = this.second as XMediatorGoogleUMPCMPProvider
            val continuation = p1 as SafeContinuation<Any?>
            // UMP shows the form only when it decides consent is required.
            // ConsentFormDismissHandler gets both the continuation and the provider.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentFormDismissHandler(continuation, provider))
            Unit
        }
        6 -> {
            val bannerAd = this.first as GoogleAdsBannerBiddableAd
            val continuation = this.second as SafeContinuation<Pair<Any?, Any?>>
            // On success this branch does not resume the continuation. On error it resumes the
            // continuation with a Pair whose first element is null and whose second element is the
            // error.
            when (val result = p1 as Either<*, *>) {
                is Either.Success -> {
                    val adRequest = result.value as AdRequest
                    // If adView is null, loadAd is skipped, and requestedAdView is then set to
                    // null as well.
                    bannerAd.adView?.loadAd(adRequest)
                    // Assigned after loadAd, so it records the view that actually received this
                    // request.
                    bannerAd.requestedAdView = bannerAd.adView
                }
                is Either.Error -> continuation.resume(Pair(null, result.error))
            }
            Unit
        }
        7 -> {
            val adapter = this.first as StackBannerBidderAdapter
            val builder = this.second as BannerRequest.Builder
            val continuation = p1 as SafeContinuation<Pair<BannerRequest?, Error?>>
            // The listener is attached to the builder before build(), so the request sent on the
            // next line reports to a listener that holds the continuation and the adapter.
            builder.setListener(BannerLoadAdListener(continuation, adapter))
            builder.build().request(adapter.context)
            Unit
        }
        8 -> {
            val adapter = this.first as StackInterstitialBidderAdapter
            val builder = this.second as InterstitialRequest.Builder
            val continuation = p1 as SafeContinuation<Pair<InterstitialRequest?, Error?>>
            // Same sequence as the banner branch, using the interstitial request and listener
            // types.
            builder.setListener(InterstitialLoadAdListener(continuation, adapter))
            builder.build().request(adapter.context)
            Unit
        }
        9 -> {
            val adapter = this.first as StackVideoBidderAdapter
            val builder = this.second as RewardedRequest.Builder
            val continuation = p1 as SafeContinuation<Pair<RewardedRequest?, Error?>>
            // Same sequence again, using the rewarded request and VideoLoadAdListener.
            builder.setListener(VideoLoadAdListener(continuation, adapter))
            builder.build().request(adapter.context)
            Unit
        }
        else -> XMediatorAds.onInitResult(this.first as Function1<InitResult, Unit>, this.second as InitSettings, p1 as InitResult)
    }
}
