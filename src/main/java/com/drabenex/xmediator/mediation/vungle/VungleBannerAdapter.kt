/*
 * Loads a Vungle banner and exposes it to the mediation core through the BannerAdapter contract.
 * load() picks a context and a size, creates a BannerAd wired to the single bannerListener object,
 * and starts loading with the markup from loadParams. The SDK then reports back through that
 * listener. The listener sets view and forwards load, impression, click, dismiss and failure
 * events to loadListener and showListener. destroy() tears the ad down and clears view, so the
 * next load() starts from a new BannerAd.
 */
package com.drabenex.xmediator.mediation.vungle

import android.app.Activity
import android.app.Application
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.vungle.entities.VungleLoadParams
import com.drabenex.xmediator.mediation.vungle.utils.getLoggerCategory
import com.vungle.ads.BannerAd
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BannerAdSize
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError
import java.lang.ref.WeakReference

internal class VungleBannerAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val application: Application,
    private val loadParams: VungleLoadParams,
    private val bannerSize: BannerSize
) : BannerAdapter {
    /**
     * Pairs with onAdImpression, which forwards the network's impression to showListener.
     */
    override var networkImpressionAware: Boolean = true
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    /**
     * Stays null until onAdLoaded copies the SDK's bannerView into it, and destroy() resets it to
     * null.
     */
    override var view: View? = null

    /**
     * Holds the ad created by the latest load(). onAdLoaded reads it to get the view and the
     * creative id.
     */
    private var bannerAd: BannerAd? = null

    private val bannerListener = object : BannerAdListener {
        override fun onAdClicked(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdClicked: ${baseAd.placementId}" }
            showListener?.onClicked()
        }

        override fun onAdEnd(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdEnd: ${baseAd.placementId}" }
            showListener?.onDismissed()
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onAdFailedToLoad: ${adError.code} ${adError.errorMessage}" }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adapterCode = adError.code,
                    errorName = adError.errorMessage,
                )

            )
        }

        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            XMediatorLogger.error(Category.getLoggerCategory()) { "onAdFailedToPlay: ${adError.code} ${adError.errorMessage}" }
            // errorName is taken from localizedMessage here, while the load-failure path uses
            // errorMessage.
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    adapterCode = adError.code,
                    errorName = adError.localizedMessage
                )
            )
        }

        override fun onAdImpression(baseAd: BaseAd) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onAdImpression: ${baseAd.placementId}" }
            showListener?.onNetworkImpression()
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdLeftApplication: ${baseAd.placementId}" }
        }

        override fun onAdLoaded(baseAd: BaseAd) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onAdLoaded: ${baseAd.placementId}" }
            // The view comes from the stored bannerAd rather than from baseAd. If bannerAd is null
            // at this point, both view and the creative id passed on are null.
            view = bannerAd?.bannerView
            loadListener?.onLoaded(bannerAd?.creativeId)
        }

        override fun onAdStart(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdStart: ${baseAd.placementId}" }
        }
    }

    override fun destroy() {
        // Ends the ad, then detaches the listener so later SDK callbacks no longer reach the core
        // listeners, then drops both references.
        bannerAd?.finishAd()
        bannerAd?.adListener = null
        bannerAd = null
        view = null
    }

    override fun load() {
        val context =
            when {
                // When the flag is set, the Application is used even if an Activity is available.
                // Otherwise the Activity is preferred, and the Application is used once the weak
                // reference has been cleared.
                loadParams.useApplicationContextForBanner -> {
                    XMediatorLogger.debug(Category.getLoggerCategory()) { "Using application context for banner" }
                    application
                }

                else -> activityWeakReference.get() ?: application
            }

        // Adaptive has no dedicated Vungle size here, so it falls back to the standard BANNER, the
        // same as Phone.
        val adSize =
            when (bannerSize) {
                BannerSize.Phone -> BannerAdSize.BANNER
                BannerSize.Tablet -> BannerAdSize.BANNER_LEADERBOARD
                BannerSize.Mrec -> BannerAdSize.VUNGLE_MREC
                is BannerSize.Adaptive -> BannerAdSize.BANNER
            }

        // The listener is attached before load() starts, so every load outcome is delivered
        // through bannerListener.
        BannerAd(context, loadParams.placementId, adSize)
            .also {
                it.adListener = bannerListener
                it.load(loadParams.adMarkup)
                bannerAd = it
            }
    }
}
