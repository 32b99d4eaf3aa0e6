/*
 * Adapts Braviria banner ads to the ironSource mediation banner API. The constructor reads an
 * instance id from the banner settings. loadAd checks that id, maps the requested ISBannerSize to
 * a Braviria size and builds a BraviriaBannerView whose callbacks feed the ironSource listener. It
 * then starts the load with the id, an auction id and the mediation tag. The view field is set by
 * loadAd and released by destroyAd, and one waterfall id manager is shared by every banner
 * instance.
 */
package com.ironsource.adapters.custom.braviria

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout

import com.braviria.ads.BraviriaAdSize
import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.AptError
import com.braviria.internal.ads.AdSystem
import com.ironsource.adapters.custom.braviria.internal.WaterfallIdManager
import com.ironsource.mediationsdk.AdapterUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings

private const val TAG = "AptCustomBanner"

class BraviriaCustomBanner(networkSettings: NetworkSettings) :
    BaseBanner<BraviriaCustomAdapter>(networkSettings) {

    private companion object {

        /**
         * Lives in the companion, so every banner in the process draws its auction id from this
         * single manager.
         */
        val waterfallIdManager = WaterfallIdManager()
    }

    /**
     * Identity hash tags each log line, so logs from several banners can be told apart.
     */
    private val refId = System.identityHashCode(this)
    private var view: BraviriaBannerView? = null

    init {
        // Init blocks and property initializers run in declaration order, so instanceId is still
        // null here; the logging init block sits after it so that it prints the real value.
        networkAdapter?.let { it.appSettings = networkSettings.applicationSettings }
    }

    /**
     * Null when bannerSettings is absent or has no "cpmValue" key; loadAd then fails at once.
     */
    private val instanceId: String? = this.networkSettings.bannerSettings?.getString("cpmValue")

    init {
        networkAdapter?.let { it.log("$TAG[${refId}]", "Creating ad $instanceId") }
    }

    /**
     * Compares description strings, so any size whose description matches a preset maps like that
     * preset; any other description throws, and loadAd turns that into a load failure.
     */
    private fun Context.toAptAdSize(size: ISBannerSize): BraviriaAdSize {
        return when (size.description) {
            ISBannerSize.BANNER.description -> BraviriaAdSize.BANNER
            ISBannerSize.LARGE.description -> BraviriaAdSize.LARGE
            ISBannerSize.RECTANGLE.description -> BraviriaAdSize.MEDIUM_RECTANGLE
            // On a large screen SMART becomes LEADERBOARD, otherwise the standard BANNER.
            ISBannerSize.SMART.description -> {
                if (AdapterUtils.isLargeScreen(this)) {
                    BraviriaAdSize.LEADERBOARD
                } else {
                    BraviriaAdSize.BANNER
                }
            }
            else -> throw IllegalArgumentException("Invalid ad size: $size")
        }
    }

    override fun loadAd(adData: AdData, activity: Activity, size: ISBannerSize, listener: BannerAdListener) {
        val instanceId = instanceId
        val errorMessage: String
        // Fails with error code 0 and never creates a view, so destroyAd later finds view null.
        if (instanceId.isNullOrEmpty()) {
            errorMessage = "Couldn't load banner, cause instanceId is null or empty."
            networkAdapter?.let { it.log("$TAG[${refId}]", errorMessage) }
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, errorMessage)
            return
        }
        networkAdapter?.let { it.log("$TAG[${refId}]", "Loading ad $instanceId") }
        // A size the mapper rejects also ends the load with code 0 before any view exists.
        val aptAdSize = try {
            activity.toAptAdSize(size)
        } catch (exception: Exception) {
            errorMessage = "Couldn't load banner, cause: $exception"
            networkAdapter?.let { it.log("$TAG[${refId}]", errorMessage) }
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 0, errorMessage)
            return
        }
        view = BraviriaBannerView(activity, "", aptAdSize).apply {
            // The anonymous listener keeps a reference to this call's ironSource listener, so each
            // load reports to the listener it was given.
            adListener = object : com.braviria.ads.BannerAdListener {

                override fun onAdLoaded(view: BraviriaBannerView) {
                    networkAdapter?.let { it.log("$TAG[${refId}]", "ad $instanceId loading is success") }
                    listener.onAdLoadSuccess(view, view.layoutParams as FrameLayout.LayoutParams)
                }

                override fun onAdLoadFailed(view: BraviriaBannerView, error: AptError) {
                    networkAdapter?.let { it.log("$TAG[${refId}]", "ad $instanceId loading is failed", error) }
                    // Network-side failures use code 1, which keeps them apart from the adapter's
                    // own code 0 failures.
                    listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1, "Couldn't load banner")
                }

                override fun onAdDisplayed(view: BraviriaBannerView) {
                    networkAdapter?.let { it.log("$TAG[${refId}]", "ad $instanceId was displayed") }
                    listener.onAdOpened()
                }

                // Display failures and hides are only logged and are not passed on to ironSource.
                override fun onAdDisplayFailed(view: BraviriaBannerView, adError: AptError) {
                    networkAdapter?.let { it.log("$TAG[${refId}]", "ad $instanceId displaying failed") }
                }

                override fun onAdHidden(view: BraviriaBannerView) {
                    networkAdapter?.let { it.log("$TAG[${refId}]", "ad $instanceId was hidden") }
                }

                override fun onAdClicked(view: BraviriaBannerView) {
                    networkAdapter?.let { it.log("$TAG[${refId}]", "ad $instanceId was clicked") }
                    listener.onAdClicked()
                }

                override fun onAdLeftApplication(view: BraviriaBannerView) {
                    networkAdapter?.let { it.log("$TAG[${refId}]", "ad $instanceId left application") }
                    listener.onAdLeftApplication()
                }
            }
            // The load runs only after adListener is assigned, so callbacks that arrive during
            // loading are still received.
            load(
                mapOf(
                    "instanceName" to instanceId,
                    "auctionId" to waterfallIdManager.getOrCreate(),
                    "mediationNetwork" to AdSystem.IRON_SOURCE
                )
            )
        }
    }

    override fun destroyAd(adData: AdData) {
        networkAdapter?.let { it.log("$TAG[${refId}]","Destroy $instanceId") }
        // Destroys the view and clears the field, so a later call, or one made before any load,
        // does nothing to the view.
        view?.destroy()
        view = null
    }
}
