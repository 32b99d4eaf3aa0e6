package com.braviria.internal

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlin.reflect.KClass
import kotlinx.coroutines.launch

internal class JsBridge2 : WebViewBridge("APTAdAndroid", "APTAd") {

    val supportedEventClasses: List<KClass<*>> = listOf(
        ReadyEvent::class,
        JsSizeEvent::class,
        ResumedEvent::class,
        VisibilityChangeEvent::class,
        AudioFocusEvent::class,
        VolumeChangeEvent::class,
        ViewportEvent::class,
        OrientationChangeEvent::class,
    )

    @JavascriptInterface
    fun closeAd() {
        // Closing is sent as a JsSizeEvent with null as its second argument.
        ads.sendEvent(
            JsSizeEvent(EventSource.JS, null),
        )
    }

    @JavascriptInterface
    fun getExactOrientation(): Int = ads.loadState.value

    @JavascriptInterface
    fun getGrantReward(): Boolean = (ads as? AdsViewModel)?.grantReward ?: false

    @JavascriptInterface
    fun getIdBid(): String = ads.bidId.get() as String

    @JavascriptInterface
    fun getOrientation(): Int = ads.orientation.value

    @JavascriptInterface
    fun getVisibility(): Float =
        ads.visibility?.invoke()?.toFloat() ?: 0.0f

    @JavascriptInterface
    fun grantReward() {
        ads.sendEvent(GrantRewardEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun isViewRegistered(): Boolean = ads.released

    @JavascriptInterface
    fun onAdEnded() {
        ads.sendEvent(AdEndedEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun onAdShowFailed(reason: Int, msg: String, adFormat: String?) {
        ads.sendEvent(
            AdShowFailedEvent(
                AdShowError(reason, msg, adFormat),
                EventSource.JS,
            ),
        )
    }

    @JavascriptInterface
    fun onAdShowSuccess() {
        ads.sendEvent(AdShowSuccessEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun onAdStarted() {
        ads.sendEvent(AdStartedEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun onClickThrough() {
        ads.sendEvent(ClickThroughEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun open(uri: String) {
        ads.sendEvent(OpenUriEvent(EventSource.JS, uri))
    }

    @JavascriptInterface
    fun openBackground(uri: String, isDeeplink: Boolean, webViewAction: Int) {
        val viewModel = ads
        // Runs in viewModelScope so the script call returns at once and the work stops when the
        // view model is cleared.
        viewModel.viewModelScope.launch {
            viewModel.openInBackground(uri, isDeeplink, webViewAction)
        }
    }

    @JavascriptInterface
    fun setGrantReward(value: Boolean) {
        (ads as? AdsViewModel)?.grantReward = value
    }

    @JavascriptInterface
    fun setOrientation(orientationIndex: Int) {
        try {
            // The index is matched against enum ordinals, so reordering ScreenOrientation changes
            // what each index means; an unknown index throws.
            val orientation = ScreenOrientation.entries.firstOrNull {
                it.ordinal == orientationIndex
            } ?: throw IllegalArgumentException("Unknown orientation: $orientationIndex")

            ads.sendEvent(
                SetOrientationEvent(EventSource.JS, orientation),
            )
        } catch (exception: Exception) {
            val errorMessage = "APTAd setOrientation failed, cause: ${exception.message}"
            val ex = JsBridgeError(errorMessage, 10010)
            ErrorReporter.ADS.error(exception) {
                errorMessage
            }
            // reportError is posted to mainHandler because this call arrives off the main thread.
            mainHandler.post { reportError(ex) }
        }
    }

    override fun bind(webView: WebView, webViewClient: AssetWebViewClient, viewModel: AdViewModel) {
        super.bind(webView, webViewClient, viewModel)
        // Two collectors run side by side: collectEventsCoroutine, and eventsFlow passed through
        // the wrapper chain to this bridge.
        viewModel.viewModelScope.launch { collectEventsCoroutine(viewModel) }
        viewModel.viewModelScope.launch {
            viewModel.eventsFlow.collect(
                EventCollectorWrapper(SupportedEventCollector(JsEventCollector(this@JsBridge2))),
            )
        }
    }
}
