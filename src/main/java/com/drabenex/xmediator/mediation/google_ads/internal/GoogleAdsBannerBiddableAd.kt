/*
 * Acts as a bidder for one Google banner slot. getBids either reuses an AdView cached under the
 * slot's bid ID or creates and loads a new one on the main dispatcher, suspending until
 * GoogleAdsBannerAdListener resumes with a view or an error. For a loaded view, an eCPM is
 * estimated on the default dispatcher and becomes the price floor of a BidderAdapterResponse,
 * which is then cached together with the view. load only logs a warning, so getBids is the call
 * that starts loading.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.banner.Embeddable
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

internal class GoogleAdsBannerBiddableAd(
    private val context: Context,
    private val bidSlot: BidSlot,
    private val adRequestResolver: GoogleAdRequestBuilder,
    private val bannerSize: BannerSize,
    private val loadParams: LoadParams,
    val logger: PrefixedLogger,
    private val ecpmCalculator: EcpmCalculator,
    private val mainCoroutineDispatcher: MainCoroutineDispatcher,
    private val bidCache: AdRegistry?
) : Embeddable, BidderAdapter, Loadable {

    override var view: View? = null

    override var showListener: AdapterShowListener? = null

    override var loadListener: LoadableListener? = null

    var adView: AdView? = null
        private set

    override var networkImpressionAware = true

    /**
     * Drops the listeners first, so banner events that arrive afterwards find no showListener and
     * are logged as unhandled.
     */
    override fun destroy() {
        view = null
        loadListener = null
        showListener = null
        adView?.destroy()
        adView = null
    }

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // Looks up the cache with the same key that addBid uses below, bidSlot.bidID.
        val cachedBid = bidCache?.getBid<AdViewWithResponse>(bidSlot.bidID)
        return if (cachedBid != null) {
            // Attaches a listener without a continuation, so only show events are forwarded to
            // this instance. On this path only view is set, and adView stays null.
            cachedBid.view.adListener = GoogleAdsBannerAdListener(this, null)
            view = cachedBid.view
            cachedBid.bidderAdapterResponse.success()
        } else {
            requestNewAd()
        }
    }

    override fun load() {
        logger.logWarning { LoadLifecycleMessage.EarlyStartUsingGetBids(bidSlot.bidType) }
    }

    private suspend fun requestNewAd(): Either<AdapterLoadError, BidderAdapterResponse> {
        // Destructures into locals that shadow the field, while the assignment inside the lambda
        // sets the field before the local is declared.
        val (adView, error) = withContext(mainCoroutineDispatcher) {
            // Creates the banner and resumes once the listener reports the load result
            wrapCallback<Pair<AdView?, AdapterLoadError?>> { continuation ->
                adView = AdView(context).apply {
                    adUnitId = bidSlot.bidID
                    setAdSize(bannerSize.toAdSize())
                    adListener = GoogleAdsBannerAdListener(this@GoogleAdsBannerBiddableAd, continuation)
                    loadAd(adRequestResolver.resolve(loadParams))
                }
            }
        }

        // Chooses the result in this order: a loaded view goes on to eCPM estimation, then the
        // listener's error is used, and Unexpected applies when both are null.
        return adView?.let { calculateEcpm(it) } ?: error?.error() ?: AdapterLoadError.Unexpected.error()
    }

    private suspend fun calculateEcpm(view: AdView): Either<AdapterLoadError, BidderAdapterResponse> {
        // Runs the estimate off the main thread, and a null estimate becomes a RequestFailed error
        // with a fixed code.
        val ecpm = withContext(Dispatchers.Default) {
            with(ecpmCalculator) { view.calcEcpm() }
        } ?: return AdapterLoadError.RequestFailed(
            adapterCode = 100002,
            errorName = "Could not estimate ecpm for ad."
        ).error()

        logger.logInfo { BidAcquireStartEndMessage.StartFormat.format(bidSlot.bidType) }
        // Reads the sub-network from the adView field, which on this path is the same view passed
        // in.
        val subNetwork = adView?.responseInfo?.let { resolveAdapterName(it) }
        return BidderAdapterResponse(
            priceFloor = ecpm.value,
            metadata = mutableMapOf(
                "google-placement-id" to bidSlot.bidID,
                "google-ad" to this
            ).apply {
                subNetwork?.let { put("sub-network-name", it) }
            },
            type = bidSlot.bidType
        ).also {
            // Copies to a local so the mutable property can be smart-cast, and caches the response
            // just built so a later getBids returns it unchanged.
            val localAdView = adView
            if (localAdView != null) {
                bidCache?.addBid(
                    placement = bidSlot.bidID,
                    ad = AdViewWithResponse(
                        view = localAdView,
                        bidderAdapterResponse = it
                    )
                )
            }
        }.success()
    }
}
