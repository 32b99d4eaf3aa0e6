/*
 * Connects a WebView page to native code. attach stores the view and view model, registers this
 * object as a JavaScript interface under className, and forwards each of the client's messages to
 * onAction inside the view model's scope. sendEvent calls the page's wrapper object once ready is
 * true; until then, events are queued in pendingEvents under a lock.
 */
package com.braviria.internal

import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal abstract class JsBridge(
    className: String,
    private val wrapperName: String,
) : BridgeBase(className) {

    // Events sent before the page is ready are queued here.
    private val pendingEvents: MutableList<JsEvent> = mutableListOf()
    lateinit var viewModel: VideoAdViewModel

    protected var ready: Boolean = false
    lateinit var webView: WebView
    lateinit var lifecycleOwner: LifecycleOwner

    open fun attach(webView: WebView, webViewClient: BridgeWebViewClient, viewModel: VideoAdViewModel) {
        this.webView = webView

        webView.addJavascriptInterface(this, className)

        // Throws if the view's tree has no lifecycle owner when attach runs.
        lifecycleOwner = webView.findViewTreeLifecycleOwner()!!

        this.viewModel = viewModel
        viewModel.viewModelScope.launch {
            webViewClient.messages.forEach { event ->
                onAction(event.name, event.data)
            }
        }
    }

    fun sendEvent(event: JsEvent) {
        if (ready) {
            val eventName = event.name
            val jsonData = event.data.put("event", eventName).put("object", wrapperName).toString()
            webView.loadUrl("javascript:$wrapperName.onEvent('$eventName', $jsonData)")
        } else {
            synchronized(pendingEvents) {
                pendingEvents.add(event)
            }
        }
    }
}
