/*
 * A WebView JavaScript bridge. After the base attach, it starts AptEventCollectJob with
 * AptEventFilter in the view model's scope. Page script can call triggerEvent, and each call
 * becomes a JSCoreEvent posted to the view model on a new coroutine.
 */
package com.braviria.internal

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class AptEventBridge : JsBridge("APTEventAndroid", "AptEvent") {

    override fun attach(
        webView: WebView,
        webViewClient: BridgeWebViewClient,
        viewModel: VideoAdViewModel2,
    ) {
        super.attach(
            webView,
            webViewClient,
            viewModel
        )
        viewModel.viewModelScope.launch(block = AptEventCollectJob(viewModel, AptEventFilter, this))
    }

    @JavascriptInterface
    fun triggerEvent(name: String, params: String?, timestamp: Long, paramsId: String?) {
        // A missing paramsId gets a random UUID. A timestamp of 0 or less becomes the current
        // time. Non-null params must be a JSON object string, or the JSONObject constructor
        // throws.
        val event = JSCoreEvent(
            name,
            paramsId ?: UUID.randomUUID().toString(),
            if (timestamp > 0) timestamp else System.currentTimeMillis(),
            params?.let { JSONObject(it).toMap() },
        )
        val viewModel = viewModel()
        viewModel.viewModelScope.launch(block = PostJsEventJob(viewModel, event))
    }
}
