/*
 * Lets JavaScript in a WebView call into the ad's view model under the names passed to
 * ContentSlot. Most methods wrap the call in an event sent through the view model, tagged with
 * EventSource.JS, while the getters read view model state directly. After bind, a coroutine in the
 * view model's scope forwards events of the listed classes from eventsFlow to JsEventCollector, so
 * messages go both ways. openBackground and that forwarding run as coroutines in viewModelScope
 * and end when that scope is cancelled.
 */
package com.braviria.internal

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

internal class JsBridge2 : ContentSlot("APTAdAndroid", "APTAd") {

    /**
     * Only events that are instances of these classes pass the filter in bind, so adding a class
     * here makes that event reach JsEventCollector.
     */
    val supportedEventClasses: List<KClass<*>> = listOf(
        CloseEvent::class,
        ResumedEvent::class,
        PausedEvent::class,
        VolumeChangedEvent::class,
        OrientationChangedEvent::class,
    )

    @JavascriptInterface
    fun closeAd() {
        viewModel.sendEvent(
            CloseEvent(EventSource.JS, null),
        )
    }

    @JavascriptInterface
    fun getExactOrientation(): Int = viewModel.deviceOrientation.value

    /**
     * Returns false whenever the view model is not an AdsViewModel.
     */
    @JavascriptInterface
    fun getGrantReward(): Boolean = (viewModel as? AdsViewModel)?.grantReward ?: false

    @JavascriptInterface
    fun getIdBid(): String = viewModel.bidId

    @JavascriptInterface
    fun getOrientation(): Int = viewModel.orientation.value

    /**
     * The visibility provider is optional; when it is null or returns null, JavaScript gets 0.0.
     */
    @JavascriptInterface
    fun getVisibility(): Float =
        viewModel.visibility?.invoke()?.toFloat() ?: 0.0f

    @JavascriptInterface
    fun grantReward() {
        viewModel.sendEvent(GrantRewardEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun isViewRegistered(): Boolean = viewModel.released

    @JavascriptInterface
    fun onAdEnded() {
        viewModel.sendEvent(AdEndedEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun onAdShowFailed(reason: Int, msg: String, adFormat: String?) {
        viewModel.sendEvent(
            AdShowFailedEvent(
                AdShowError(reason, msg, adFormat),
                EventSource.JS,
            ),
        )
    }

    @JavascriptInterface
    fun onAdShowSuccess() {
        viewModel.sendEvent(AdShowSuccessEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun onAdStarted() {
        viewModel.sendEvent(AdStartedEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun onClickThrough() {
        viewModel.sendEvent(ClickThroughEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun open(uri: String) {
        viewModel.sendEvent(OpenUriEvent(EventSource.JS, uri))
    }

    @JavascriptInterface
    fun openBackground(uri: String, responseValidationDisabled: Boolean, maxAttemptsCount: Int) {
        // Reads the property once, so the launch scope and the lambda use the same instance.
        val viewModel = viewModel
        viewModel.viewModelScope.launch {
            OpenBackgroundLambda(viewModel, uri, responseValidationDisabled, maxAttemptsCount).invoke()
        }
    }

    /**
     * Does nothing when the view model is not an AdsViewModel, so the value is dropped without an
     * error.
     */
    @JavascriptInterface
    fun setGrantReward(value: Boolean) {
        (viewModel as? AdsViewModel)?.grantReward = value
    }

    @JavascriptInterface
    fun setOrientation(orientationIndex: Int) {
        try {
            // Maps the index to the enum constant with that ordinal, so 1 selects the second
            // declared entry, while -1 or entries.size throws and is handled by the catch below.
            val orientation = ScreenOrientation.entries.firstOrNull {
                it.ordinal == orientationIndex
            } ?: throw IllegalArgumentException("Unknown orientation: $orientationIndex")

            viewModel.sendEvent(
                OrientedJsSource(orientation),
            )
        } catch (exception: Exception) {
            val errorMessage = "APTAd setOrientation failed, cause: ${exception.message}"
            val error = GenericBraviriaError(errorMessage, 10010)
            ErrorReporter.ADS.error(exception) {
                errorMessage
            }
            // Only this error path posts to the main thread; JavascriptInterface methods are
            // called on a WebView background thread, not the main thread.
            AppExecutors.mainHandler.value.post { viewModel.sendEvent(ErrorEvent(error, ErrorKind.ACTION)) }
        }
    }

    /**
     * The subscription is launched in viewModelScope, so it lives as long as that scope does.
     */
    override fun bind(webView: WebView, webViewClient: AssetWebViewClient, viewModel: AdViewModel) {
        super.bind(webView, webViewClient, viewModel)
                viewModel.viewModelScope.launch {
            viewModel.eventsFlow
                .filter { event -> supportedEventClasses.any { it.isInstance(event) } }
                .collect(JsEventCollector(this@JsBridge2))
        }
    }
}
