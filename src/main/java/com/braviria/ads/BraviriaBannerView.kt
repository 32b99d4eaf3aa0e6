package com.braviria.ads

import android.content.Context
import android.graphics.Color
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewAssetLoader
import com.braviria.internal.AdsFragment
import com.braviria.internal.AdsViewModel
import com.braviria.internal.AndroidEnvBridge
import com.braviria.internal.AssetWebViewClient
import com.braviria.internal.BannerAdController
import com.braviria.internal.BannerAdLoadCallback
import com.braviria.internal.BraviriaComponent
import com.braviria.internal.ComponentAccessor
import com.braviria.internal.DestroyRunnable
import com.braviria.internal.EventJavascriptInterface
import com.braviria.internal.HtmlContentLoadedHandler
import com.braviria.internal.JsBridge2
import com.braviria.internal.SdkConfigProvider
import com.braviria.internal.ViewModelFactory
import dagger.internal.InstanceFactory
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Provider
import kotlinx.coroutines.launch

/**
 * A banner in the app's own layout: it loads an ad of its size for its ad unit and shows the ad's
 * page in place, with the bridges of the full-screen ad screen. The page's events reach the
 * listener through the ad's result receiver, as the ad screen's do.
 */
class BraviriaBannerView(context: Context, val adUnitId: String, val adSize: BraviriaAdSize) :
    FrameLayout(context), LifecycleOwner, ViewModelStoreOwner {

    @get:JvmName("getAdvertising")
    internal val advertising = BannerAdController()

    internal val destroyed = AtomicBoolean(false)

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override val viewModelStore = ViewModelStore()

    internal var webView: WebView? = null

    var adListener: BannerAdListener?
        get() = advertising.listener
        set(value) = advertising.setListener(value)

    init {
        val density = resources.displayMetrics.density
        layoutParams = LayoutParams((adSize.width * density).toInt(), (adSize.height * density).toInt())
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    /** Loads an ad for this banner; [extras] go with the request, as a mediation's data does. */
    @JvmOverloads
    fun load(extras: Map<String, Any?> = emptyMap()) {
        val request = AdRequest {
            adUnitId = this@BraviriaBannerView.adUnitId.ifEmpty { null }
            extras.forEach { (key, value) -> if (value != null) additionalData[key] = value }
            additionalData["width"] = adSize.width
            additionalData["height"] = adSize.height
        }
        advertising.attachView(this, 0)
        advertising.loadAdvertising(request, BannerAdLoadCallback(this))
    }

    /** Shows the loaded ad's page; the listener hears the ad loaded once the page is ready. */
    internal fun loadAd(bidId: String, withOmid: Boolean) {
        val component = (ComponentAccessor.getComponent() as BraviriaComponent).self
        val provider = SdkConfigProvider(
            component.applicationProvider,
            InstanceFactory.create(bidId),
            component.adsDirFactory,
            component.adsLoaderProvider,
            InstanceFactory.create(withOmid),
        )
        @Suppress("UNCHECKED_CAST")
        val factory = ViewModelFactory(mapOf(AdsViewModel::class.java to provider as Provider<ViewModel?>))
        viewModelStore.clear()
        val viewModel = ViewModelProvider(this, factory)[AdsViewModel::class.java]
        val adDir = File(component.adsDirFactory.get(), bidId)
        val client = AssetWebViewClient(
            WebViewAssetLoader.Builder()
                .addPathHandler(adDir.canonicalPath + File.separator, WebViewAssetLoader.InternalStoragePathHandler(component.context, adDir))
                .build()
        )
        destroyWebView()
        val page = WebView(context)
        page.setBackgroundColor(Color.TRANSPARENT)
        page.webViewClient = client
        page.settings.javaScriptEnabled = true
        page.settings.domStorageEnabled = true
        page.settings.mediaPlaybackRequiresUserGesture = false
        webView = page
        addView(page, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED

        val bridges = listOf(
            JsBridge2(),
            EventJavascriptInterface(),
            AndroidEnvBridge(
                component.params,
                component.sdkConfigProvider.get(),
                component.mediationSettingsProvider.get(),
                component.appInfoProvider.get(),
                component.userInfoProvider.get(),
                component.consentManagerProvider.get(),
                component.deviceInfoProvider.get(),
                component.networkStatsProviderProvider.get(),
                component.sessionManagerProvider.get(),
            ),
        )
        bridges.forEach { it.bind(page, client, viewModel) }
        val results = advertising.resultReceiver
        viewModel.htmlContent.observe(this) { HtmlContentLoadedHandler(this)(it) }
        viewModel.finishEvent.observe(this) { results.send(AdsFragment.RESULT_CLOSED, null) }
        lifecycleScope.launch {
            viewModel.readyEvents.collect {
                results.send(AdsFragment.RESULT_READY, null)
                adListener?.onAdLoaded(this@BraviriaBannerView)
            }
        }
        lifecycleScope.launch { viewModel.shownEvents.collect { results.send(AdsFragment.RESULT_DISPLAYED, null) } }
        lifecycleScope.launch { viewModel.clickEvents.collect { results.send(AdsFragment.RESULT_CLICKED, null) } }
        viewModel.start()
    }

    @JvmName("destroyWebView")
    internal fun destroyWebView() {
        webView?.let {
            removeView(it)
            it.destroy()
        }
        webView = null
    }

    /** Removes the ad's page and releases the ad; the banner can't load again. */
    fun destroy() {
        if (destroyed.compareAndSet(false, true)) {
            DestroyRunnable(this).run()
        }
    }
}
