/*
 * A ContentSlot that links page JavaScript and the view model in both directions. bind starts a
 * coroutine that pushes native error events from the view model to the bridge. triggerEvent turns
 * a call from JavaScript into an AnalyticsEvent and hands it to TriggerEventLambda.
 */
package com.braviria.internal

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.UUID

internal class EventJavascriptInterface(
) : ContentSlot(
    "APTEventAndroid",
    "AptEvent"
) {
    override fun bind(
        webView: WebView,
        webViewClient: AssetWebViewClient,
        viewModel: AdViewModel,
    ) {
        super.bind(webView, webViewClient, viewModel)
        // Only ErrorEvents whose source is NATIVE pass this filter, so JS-sourced events are not
        // echoed back to the page.
        val eventCallback: (Event2) -> Boolean = ::isNativeEvent
        viewModel.viewModelScope.launch {
            EventCollectionLambda(viewModel, eventCallback, this@EventJavascriptInterface).invoke()
        }
    }

    @JavascriptInterface
    fun triggerEvent(name: String, payload: String?, timestamp: Long, id: String?) {
        // A missing id gets a fresh random UUID, so every event carries an id.
        val safeId: String = id ?: UUID.randomUUID().toString()
        // Zero or negative means unset: a timestamp of -1 becomes the current time in
        // milliseconds, while 1700 stays 1700.
        val eventTime = if (timestamp > 0) {
            timestamp
        } else {
            System.currentTimeMillis()
        }
        // A null payload gives null params; a payload that is not valid JSON makes the JSONObject
        // constructor throw JSONException out of this call.
        val safePayload = if (payload == null) null else JSONObject(payload)
        val event = AnalyticsEvent(
            name = name,
            id = safeId,
            time = eventTime,
            params = safePayload?.toMap(),
        )
        val viewModel = viewModel
        // The event is handled in a coroutine, so the JavaScript call returns without waiting for
        // it.
        viewModel.viewModelScope.launch {
            TriggerEventLambda(viewModel, event).invoke()
        }
    }

    companion object {
        private fun isNativeEvent(event: Event2): Boolean {
            return event is ErrorEvent && event.source == EventSource.NATIVE
        }
    }
}
