/*
 * Loads and destroys AppLovin banner ads for the LevelPlay mediation layer. loadAd checks the zone
 * ID, the shared SDK instance and the requested size, reporting any failure to the listener with
 * an error code. It then maps the size to an AppLovin size and to frame layout parameters and
 * posts the real load to the main thread. There a new ad view is created, wired to an
 * AppLovinBannerListener, stored in bannerAdView and asked to load the next ad for the zone.
 * destroyAd also posts to the main thread, so bannerAdView is only read or written there.
 */
package com.ironsource.adapters.applovin.banner

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout

import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.ironsource.adapters.applovin.AppLovinAdapter
import com.ironsource.mediationsdk.AdapterUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseBanner

internal class AppLovinBannerAdapter(networkSettings: NetworkSettings) : LevelPlayBaseBanner<AppLovinAdapter>(networkSettings) {

    /**
     * Every view creation and teardown goes through this handler, which keeps them in posting
     * order.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var bannerAdView: AppLovinAdView? = null

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()

        // The handler runs posts in order, so a load queued before this destroy finishes first and
        // its view is the one destroyed.
        mainHandler.post {
            bannerAdView?.destroy()
            bannerAdView = null
        }
    }

    override fun loadAd(adData: AdData, activity: Activity, bannerSize: ISBannerSize, listener: BannerAdListener) {
        val zoneId = adData.getString("zoneId")
        IronLog.ADAPTER_API.verbose("zoneId = ${zoneId ?: ""}")
        // Null and empty zone IDs both fail with code 1002 before the SDK is touched.
        if (zoneId.isNullOrEmpty()) {
            val errorMessage = "Missing params - ${"zoneId"}"
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }

        val appLovinSdk = AppLovinAdapter.appLovinSdk
        if (appLovinSdk == null) {
            val message = "AppLovin SDK instance is null"
            IronLog.INTERNAL.error(message)
            // A missing SDK instance and an unsupported size both fail with code 1000.
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, message)
            return
        }

        val applicationContext = activity.applicationContext
        val appLovinSize = getBannerSize(applicationContext, bannerSize)
        // Null covers unknown size names and CUSTOM heights outside 40 to 60, so
        // getBannerLayoutParams is only reached for sizes with an AppLovin match.
        if (appLovinSize == null) {
            val message = "Unsupported banner size"
            IronLog.INTERNAL.error(message)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, message)
            return
        }

        val bannerLayoutParams = getBannerLayoutParams(applicationContext, bannerSize)

        mainHandler.post {
            loadBannerAdOnMain(appLovinSize, listener, bannerLayoutParams, this, appLovinSdk, zoneId)
        }
    }

    /**
     * Pixel sizes follow the AppLovin size picked by getBannerSize: 320x50 dp for BANNER, 300x250
     * for MREC and 728x90 for LEADER; names it rejects get 0x0.
     */
    private fun getBannerLayoutParams(applicationContext: Context, size: ISBannerSize): FrameLayout.LayoutParams {
        return when (size.description) {
            "BANNER", "LARGE" -> {
                FrameLayout.LayoutParams(AdapterUtils.dpToPixels(applicationContext, 320), AdapterUtils.dpToPixels(applicationContext, 50))
            }
            "RECTANGLE" -> {
                FrameLayout.LayoutParams(AdapterUtils.dpToPixels(applicationContext, 300), AdapterUtils.dpToPixels(applicationContext, 250))
            }
            "SMART" -> {
                if (AdapterUtils.isLargeScreen(applicationContext)) {
                    FrameLayout.LayoutParams(AdapterUtils.dpToPixels(applicationContext, 728), AdapterUtils.dpToPixels(applicationContext, 90))
                } else {
                    FrameLayout.LayoutParams(AdapterUtils.dpToPixels(applicationContext, 320), AdapterUtils.dpToPixels(applicationContext, 50))
                }
            }
            "CUSTOM" -> {
                // Heights 40 to 60 inclusive count as a standard banner, so 50 gives 320x50 dp and
                // 61 gives 0x0.
                if (size.height in 40..60) {
                    FrameLayout.LayoutParams(AdapterUtils.dpToPixels(applicationContext, 320), AdapterUtils.dpToPixels(applicationContext, 50))
                } else {
                    FrameLayout.LayoutParams(0, 0)
                }
            }
            else -> FrameLayout.LayoutParams(0, 0)
        }.apply {
            gravity = Gravity.CENTER
        }
    }

    /**
     * LARGE is served as a standard banner, and SMART uses LEADER only when AdapterUtils reports a
     * large screen.
     */
    private fun getBannerSize(context: Context, bannerSize: ISBannerSize): AppLovinAdSize? {
        return when (bannerSize.description) {
            "BANNER", "LARGE" -> AppLovinAdSize.BANNER
            "RECTANGLE" -> AppLovinAdSize.MREC
            "SMART" -> {
                if (AdapterUtils.isLargeScreen(context)) {
                    AppLovinAdSize.LEADER
                } else {
                    AppLovinAdSize.BANNER
                }
            }

            "CUSTOM" -> {
                if (bannerSize.height in 40..60) {
                    AppLovinAdSize.BANNER
                } else {
                    null
                }
            }

            else -> null
        }
    }

    companion object {

        /**
         * Called only from the main-thread post in loadAd, which also creates the view here.
         */
        private fun loadBannerAdOnMain(
            appLovinSize: AppLovinAdSize,
            bannerAdListener: BannerAdListener,
            bannerLayoutParams: FrameLayout.LayoutParams,
            adapter: AppLovinBannerAdapter,
            appLovinSdk: AppLovinSdk,
            zoneId: String,
        ) {
            val bannerAdView = AppLovinAdView(appLovinSize)
            // One listener instance, built from the caller's listener, the view and the layout
            // parameters, is registered for display, click and view events and also passed as the
            // load callback.
            AppLovinBannerListener(bannerAdListener, bannerAdView, bannerLayoutParams).apply {
                bannerAdView.setAdDisplayListener(this)
                bannerAdView.setAdClickListener(this)
                bannerAdView.setAdViewEventListener(this)
                // The view is stored before the load starts, so destroyAd can reach it while the
                // load is still pending.
                adapter.bannerAdView = bannerAdView

                appLovinSdk.adService.loadNextAdForZoneId(zoneId, this)
            }
        }
    }
}
