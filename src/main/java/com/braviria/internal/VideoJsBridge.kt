package com.braviria.internal

import android.graphics.Color
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Bridges the video player between page JavaScript and AdsViewModel: getters read view-model
 * state, setters and commands become view-model events.
 */
class VideoJsBridge : WebViewBridge<AdsViewModel>(INTERFACE_NAME, OBJECT_NAME) {

    val eventClasses = listOf(
        VideoPlaybackEvent::class,
        VideoLoadEvent::class,
        VideoErrorEvent::class,
        MuteEvent::class,
        UnmuteEvent::class,
        VolumeEvent::class,
        VideoStateEvent::class,
        SizeEvent::class,
        PositionEvent::class,
        BackgroundColorEvent::class
    )

    override fun bind(webView: WebView, webViewClient: AdWebViewClient, viewModel: AdsViewModel) {
        // super.bind runs first; the rest of bind reads the webView and viewModel passed in
        // directly.
        super.bind(webView, webViewClient, viewModel)

        // Each subscription runs in its own coroutine, so neither waits for the other to return.
        viewModel.viewModelScope.launch {
            viewModel.subscribeEvents(eventClasses, this@VideoJsBridge)
        }

        viewModel.viewModelScope.launch {
            viewModel.observeConfigEvents(this@VideoJsBridge)
        }

        observeViewModelState(viewModel, webView)
    }

    private fun observeViewModelState(viewModel: AdsViewModel, webView: WebView) {
        val mediator = MediatorLiveData<VideoStateEvent>()
        mediator.addSource(viewModel.stateLiveData) { mediator.value = it }
        // Throws unless the WebView is attached to a view tree that has a LifecycleOwner.
        val owner: LifecycleOwner = webView.findViewTreeLifecycleOwner()!!
        // Forwarding stops when the owner is destroyed; events arrive only while it is at least
        // STARTED.
        mediator.observe(owner) { event -> forwardEvent(this, event) }
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun getBackgroundColor(): String {
        // ARGB, alpha first, no zero padding: 0xFF00FF00 gives "#ff00ff00".
        return "#" + Integer.toHexString(viewModel.backgroundColor)
    }

    @JavascriptInterface
    fun getCurrentTime(): Float {
        // Milliseconds to seconds: 1500 gives 1.5f; zero or negative gives 0f.
        if (viewModel.currentTimeMs > 0) {
            return (viewModel.currentTimeMs * 0.001).toFloat()
        }

        return 0f
    }

    @JavascriptInterface
    fun getDuration(): Float {
        if (viewModel.durationMs > 0) {
            return (viewModel.durationMs * 0.001).toFloat()
        }

        return 0f
    }

    @JavascriptInterface
    fun getHeight(): Int {
        return viewModel.viewHeight
    }

    @JavascriptInterface
    fun getLeft(): Int {
        return viewModel.viewLeft
    }

    @JavascriptInterface
    fun getTop(): Int {
        return viewModel.viewTop
    }

    @JavascriptInterface
    fun getVolume(): Int {
        return viewModel.videoVolume
    }

    @JavascriptInterface
    fun getWidth(): Int {
        return viewModel.viewWidth
    }

    @JavascriptInterface
    fun hide() {
        viewModel.sendEvent(HideEvent())
    }

    @JavascriptInterface
    fun loadFile(filename: String) {
        // viewModelScope dispatches on the main thread and ends with the view model, cancelling an
        // unfinished load.
        viewModel.viewModelScope.launch { viewModel.loadFile(filename) }
    }

    @JavascriptInterface
    fun loadUri(uri: String) {
        viewModel.viewModelScope.launch { viewModel.loadUrl(uri) }
    }

    @JavascriptInterface
    fun mute() {
        viewModel.sendEvent(MuteEvent(EventSource.JS))
    }

    @JavascriptInterface
    fun pause() {
        viewModel.sendEvent(PauseEvent())
    }

    @JavascriptInterface
    fun play() {
        viewModel.sendEvent(PlayEvent())
    }

    @JavascriptInterface
    fun resume() {
        viewModel.sendEvent(ResumeEvent())
    }

    @JavascriptInterface
    fun setBackgroundColor(colorHex: String) {
        // Color.parseColor throws IllegalArgumentException for an unrecognized string, and then no
        // event is sent.
        val intBackgroundColor = Color.parseColor(colorHex)
        viewModel.sendEvent(BackgroundColorEvent(EventSource.JS, intBackgroundColor))
    }

    @JavascriptInterface
    fun setHeight(height: Int) {
        // Only height is set; width keeps SizeEvent's default.
        viewModel.sendEvent(SizeEvent(height = height))
    }

    @JavascriptInterface
    fun setLeft(left: Int) {
        // Only left is set; top keeps PositionEvent's default.
        viewModel.sendEvent(PositionEvent(left = left))
    }

    @JavascriptInterface
    fun setLoop(loop: Boolean) {
        viewModel.sendEvent(LoopEvent(loop))
    }

    @JavascriptInterface
    fun setTop(top: Int) {
        viewModel.sendEvent(PositionEvent(top = top))
    }

    @JavascriptInterface
    fun setVolume(volume: Int) {
        viewModel.sendEvent(VolumeEvent(EventSource.JS, volume, 0))
    }

    @JavascriptInterface
    fun setWidth(width: Int) {
        viewModel.sendEvent(SizeEvent(width = width))
    }

    @JavascriptInterface
    fun show() {
        viewModel.sendEvent(ShowEvent())
    }

    @JavascriptInterface
    fun unmute() {
        viewModel.sendEvent(UnmuteEvent(EventSource.JS))
    }

    private companion object {
        const val INTERFACE_NAME = "APTVideoAndroid"

        const val OBJECT_NAME = "APTVideo"

        fun forwardEvent(bridge: VideoJsBridge, event: VideoStateEvent?) {
            // Throws if the state LiveData delivers null.
            bridge.sendEvent(VideoStateJsEvent(event!!))
        }
    }
}
