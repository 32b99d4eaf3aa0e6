/*
 * Exposes video player state and controls to page JavaScript through a ContentSlot registered
 * under the names APTVideoAndroid and APTVideo. Getters read the current state from the bound view
 * model, cast to AdsViewModel. Control calls such as play, mute or setWidth become events posted
 * with viewModel.sendEvent. bind hands the WebView, client and view model to ContentSlot, then
 * starts forwarding the listed player events back to the page.
 */
package com.braviria.internal

import android.graphics.Color
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

internal class VideoJsBridge : ContentSlot(INTERFACE_NAME, OBJECT_NAME) {

    /**
     * Matching is on the exact class, so a subclass of one of these events is not forwarded.
     */
    val eventClasses = listOf(
        VideoStartedEvent::class,
        VideoPausedEvent::class,
        VideoCompletedEvent::class,
        VideoStalledEvent::class,
        VideoPrepareEvent::class,
        VolumeChangedEvent::class,
        VideoSizeEvent::class,
        PlaybackProgressEvent::class,
    )

    /**
     * The cast is made on every access and throws ClassCastException if the bound view model is
     * not an AdsViewModel.
     */
    private val video: AdsViewModel get() = viewModel as AdsViewModel

    override fun bind(webView: WebView, webViewClient: AssetWebViewClient, viewModel: AdViewModel) {
        super.bind(webView, webViewClient, viewModel)

        // The player's state events go to the page under their names, as the other bridges send
        // theirs.
        viewModel.viewModelScope.launch {
            // The collector lives in viewModelScope, so forwarding stops when that scope is
            // cancelled.
            viewModel.eventsFlow.filter { it::class in eventClasses }.collect(JsEventCollector(this@VideoJsBridge))
        }
    }

    @JavascriptInterface
    fun getBackgroundColor(): String {
        // Integer.toHexString gives unpadded lowercase hex of the ARGB int, so 0xFFFF0000 becomes
        // "#ffff0000", while a zero alpha byte drops its leading digits.
        return "#" + Integer.toHexString(viewModel.backgroundColor)
    }

    @JavascriptInterface
    fun getCurrentTime(): Float {
        // Scaled by 0.001, so a saved position of 1500 reads as 1.5; zero or negative positions
        // give 0.
        if (video.savedPosition > 0) {
            return (video.savedPosition * 0.001).toFloat()
        }

        return 0f
    }

    @JavascriptInterface
    fun getDuration(): Float {
        // Uses the same scaling: a duration of 90000 gives 90.0, and a non-positive duration gives
        // 0.
        if (video.videoDuration > 0) {
            return (video.videoDuration * 0.001).toFloat()
        }

        return 0f
    }

    @JavascriptInterface
    fun getHeight(): Int {
        return video.videoHeight
    }

    @JavascriptInterface
    fun getLeft(): Int {
        return video.videoLeft
    }

    @JavascriptInterface
    fun getTop(): Int {
        return video.videoTop
    }

    @JavascriptInterface
    fun getVolume(): Int {
        return video.volume
    }

    @JavascriptInterface
    fun getWidth(): Int {
        return video.videoWidth
    }

    @JavascriptInterface
    fun hide() {
        viewModel.sendEvent(HideEvent())
    }

    @JavascriptInterface
    fun loadFile(filename: String) {
        // Interface calls arrive on the WebView's bridge thread, so the suspend loadFile is
        // launched on viewModelScope's dispatcher instead.
        viewModel.viewModelScope.launch { video.loadFile(filename) }
    }

    @JavascriptInterface
    fun loadUri(uri: String) {
        // The URI is set on videoUri inside the scope rather than directly on the bridge thread.
        viewModel.viewModelScope.launch { video.videoUri.value = uri }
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
        // An unparseable string makes parseColor throw IllegalArgumentException before any event
        // is sent.
        val intBackgroundColor = Color.parseColor(colorHex)
        viewModel.sendEvent(VideoBackgroundColorEvent(EventSource.JS, intBackgroundColor))
    }

    @JavascriptInterface
    fun setHeight(height: Int) {
        // Each setter posts only its own value, so width and height, and left and top, arrive in
        // separate events.
        viewModel.sendEvent(SizeEvent(height = height))
    }

    @JavascriptInterface
    fun setLeft(left: Int) {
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
    }
}
