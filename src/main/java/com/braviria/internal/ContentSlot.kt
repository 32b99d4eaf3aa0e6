package com.braviria.internal

import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Object exposed to the JavaScript of a web view. Events sent before the
 * page is ready are queued and sent once it is.
 *
 * @param [className] This is a String that must match the JS object that
 * contains the functions that will be called. This must be unique per web
 * view.
 */
internal abstract class ContentSlot(className: String, private val wrapperName: String) :
    JsInterface(className) {

    private val pendingEvents = ArrayList<QueuedEvent>()
    private var isReady = false

    internal open fun bind(
        webView: WebView,
        webViewClient: AssetWebViewClient,
        viewModel: AdViewModel,
    ) {
        this.webView = webView
        // Registered under className, so the page's script calls this object by that name.
        webView.addJavascriptInterface(this, className)
        this.viewModel = viewModel
        // Each htmlContent emission marks the page ready and flushes queued events in arrival
        // order.
        viewModel.viewModelScope.launch {
            webViewClient.htmlContent.collect {
                synchronized(pendingEvents) {
                    isReady = true
                    pendingEvents.forEach { sendEvent(it) }
                    pendingEvents.clear()
                }
            }
        }
    }

    private lateinit var webView: WebView
    protected lateinit var viewModel: AdViewModel


    /**
     * Before the page is ready events are queued; afterwards they go straight to onEvent.
     */
    fun sendEvent(event: QueuedEvent): Unit = synchronized(pendingEvents) {
        if (isReady) {
            val name = event.name
            val data: JSONObject = event.data
            // Mutates the event's own data, e.g. name "x" becomes
            // {...,"event":"x","object":wrapperName}.
            data.put("event", name)
            data.put("object", wrapperName)
            val json = data.toString()
            webView.loadUrl("javascript:${wrapperName}.onEvent('$name', $json)")
        } else {
            pendingEvents.add(event)
        }
    }
}
