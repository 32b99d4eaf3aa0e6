/*
 * Adapts a Unity Ads BannerView to the mediation BannerAdapter contract. load builds the
 * BannerView from the weakly held activity, publishes it as view, and asks AdLoadOptionsResolver
 * for options. Once the options arrive the banner is loaded, and Unity's banner callbacks are
 * forwarded to loadListener and showListener. destroy disposes the resolver and then the
 * BannerView. Impressions are not reported because onBannerShown does nothing.
 */
package com.drabenex.xmediator.mediation.unity

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.fold
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.unity.infrastructure.AdStringServiceDefault
import com.drabenex.xmediator.mediation.unity.utils.loggerCategory
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.lang.ref.WeakReference
import java.util.UUID

class UnityBannerAdapter(
    private val bannerSize: BannerSize,
    private val loadParams: UnityLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
) : BannerAdapter {
    override var view: View? = null
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware = false
    /**
     * Each adapter gets its own service and a fresh random UUID, which becomes the Unity object id
     * for its load.
     */
    private val adLoadOptionsResolver: AdLoadOptionsResolver = AdLoadOptionsResolver(
        adStringService = AdStringServiceDefault(),
        loadParams = loadParams,
        unityRequestId = UUID.randomUUID().toString()
    )
    private val bannerListener = object : BannerView.Listener() {
        override fun onBannerLoaded(bannerAdView: BannerView) {
            XMediatorLogger.info(Category.loggerCategory) { "[Unity Ads] -> onBannerLoaded: ${bannerAdView.placementId}" }
            loadListener?.onLoaded()
        }

        override fun onBannerFailedToLoad(banner: BannerView?, errorInfo: BannerErrorInfo) {
            XMediatorLogger.info(Category.loggerCategory) { "[Unity Ads] -> onBannerFailedToLoad: ${errorInfo.errorMessage}" }
            // The enum ordinal of the error code is used as the numeric code, so it follows the
            // enum's declaration order.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(errorInfo.errorCode.ordinal, errorInfo.errorMessage)
            )
        }

        override fun onBannerClick(banner: BannerView?) {
            showListener?.onClicked()
        }

        override fun onBannerShown(banner: BannerView?) {
            // OnShow not supported
        }
    }
    private var bannerView: BannerView? = null

    override fun load() {
        val activity = activityWeakReference.get()
        // If the activity has been collected, load fails at once without creating a view.
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))
            return
        }

        bannerView = BannerView(
            activity,
            loadParams.placementId,
            UnityBannerSize(bannerSize.width, bannerSize.height),
        ).apply {
            listener = bannerListener
        }
        // view is exposed right away, before options resolve or the banner reports loaded.
        view = bannerView

        adLoadOptionsResolver.resolve(::onBuildLoadOptions)
    }

    override fun destroy() {
        adLoadOptionsResolver.dispose()
        bannerView?.destroy()
        // With bannerView null, a late result from the resolver does nothing, because
        // onBuildLoadOptions uses a safe call.
        bannerView = null
    }

    /**
     * On success the banner load starts and its outcome arrives through bannerListener; a resolver
     * failure goes straight to loadListener.
     */
    private fun onBuildLoadOptions(result: Either<AdapterLoadError, UnityAdsLoadOptions>) {
        fold(
            result,
            onSuccess = { loadOptions -> bannerView?.load(loadOptions) },
            onFailure = { loadListener?.onFailedToLoad(it) }
        )
    }
}
