// Stand-in for the Unity Ads SDK's banner: a web view of the given size.
package com.unity3d.services.banners

import android.app.Activity
import android.webkit.WebView
import android.widget.FrameLayout
import com.unity3d.ads.UnityAds

class UnityBannerSize(val width: Int, val height: Int)

class BannerErrorInfo(val errorCode: BannerErrorCode, val errorMessage: String)

enum class BannerErrorCode { UNKNOWN, NATIVE_ERROR, WEBVIEW_ERROR, NO_FILL }

class BannerView(activity: Activity, val placementId: String, val size: UnityBannerSize) : FrameLayout(activity) {
    var listener: IListener? = null

    interface IListener {
        fun onBannerLoaded(bannerAdView: BannerView)

        fun onBannerShown(bannerAdView: BannerView?) {}

        fun onBannerClick(bannerAdView: BannerView?)

        fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo)

        fun onBannerLeftApplication(bannerView: BannerView?) {}
    }

    /** A listener that needs to override only the callbacks it uses. */
    abstract class Listener : IListener

    fun load(options: com.unity3d.ads.UnityAdsLoadOptions) = load()

    fun load() {
        if (!UnityAds.isInitialized() || placementId.isBlank()) {
            listener?.onBannerFailedToLoad(this, BannerErrorInfo(BannerErrorCode.NO_FILL, "No fill for $placementId"))
            return
        }
        removeAllViews()
        addView(WebView(context).apply {
            loadDataWithBaseURL(null, "<html><body>$placementId</body></html>", "text/html", "utf-8", null)
        }, LayoutParams(size.width, size.height))
        listener?.onBannerLoaded(this)
    }

    fun destroy() {
        removeAllViews()
        listener = null
    }
}
