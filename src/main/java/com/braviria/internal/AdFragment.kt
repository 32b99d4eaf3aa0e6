/*
 * Hosts an ad WebView above a video player and turns player callbacks, lifecycle steps, layout
 * changes and configuration changes into events dispatched on VideoAdViewModel. onViewCreated sets
 * up the WebView, attaches every JsBridge plugin, starts the observers and collectors, and then
 * starts the view model. Outcomes go to the launching side through resultReceiver: code 1 from
 * notifyStarted, code 2 when the view is destroyed while the activity finishes, and code 3 with an
 * "error" bundle. Teardown goes through detachAdView, which an atomic flag limits to one run.
 */
package com.braviria.internal

import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.braviria.R
import com.braviria.ads.AptError
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import kotlin.LazyThreadSafetyMode

internal class AdFragment :
    VideoPlayerFragment(R.layout.braviria_fragment_ads_layout),
    KoinComponent {

    private val container: FrameLayout by lazy { ContainerProvider(this)() }

    private var host: ActivityHolder? = null

    val webView: WebView by lazy { WebViewProvider(this)() }

    private val adLoaders by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KoinServiceLookup(this)() }

    private val plugins: List<JsBridge> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KoinListLookup<JsBridge>(this, qualifier = Qualifiers.jsBridges)() }

    private val webViewClient: BridgeWebViewClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WebViewClientFactory(this, BidIdProvider(this))() }

    private val webChromeClient: PopupChromeClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WebChromeClientFactory(this)() }

    /**
     * NONE means the lazy takes no lock, so its first access has to happen on one thread.
     */
    private val viewModel: VideoAdViewModel by lazy(LazyThreadSafetyMode.NONE) { FragmentViewModelLazy(this, StoreOwnerProviderLambda(this), BidIdArgumentLoader(this))() }

    private val sizeProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SizeProviderFactory(this)() }

    /**
     * Flipped once by detachAdView and never reset here, so a fragment instance detaches at most
     * once.
     */
    private val pendingDestroy = AtomicBoolean(false)

    private val mainHandler = Handler(Looper.getMainLooper())

    private val started = AtomicBoolean(false)

    /**
     * The same receiver carries every result code sent from this class: 1, 2 and 3.
     */
    private val resultReceiver: ResultReceiver by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CallbackReceiverProvider(this)() }

    private val orientationListener: OrientationListener by lazy { OrientationListenerFactory(this)() }

    override fun getKoin(): Koin {
        return obtenerKoinApp()
    }

    override fun onVolumeChanged(from: Int, to: Int) {
        // The new volume is stored before the event goes out, so a handler that reads
        // viewModel.volume sees the new value. The event takes the new value first and the old one
        // second.
        viewModel.volume = to
        viewModel.dispatchEvent(SourceSlice(EventSource.NATIVE, to, from))
    }

    override fun onMuted() {
        viewModel.dispatchEvent(GenericSourceEvent(EventSource.NATIVE))
    }

    override fun onUnmuted() {
        viewModel.dispatchEvent(NativeSourceWrapper(EventSource.NATIVE))
    }

    override fun onPlaybackReleased() {
        val pos = savedPosition
        viewModel.dispatchEvent(NativeSourceState(false, pos))
    }

    override fun onDurationKnown() {
        // The duration is written before the event is dispatched, so its handlers can read it.
        viewModel.duration = duration
        viewModel.dispatchEvent(JsSignalEvent())
    }

    /**
     * Returns early after the first call, so a second call (onDestroyView after an explicit detach)
     * finishes nothing and removes nothing again.
     */
    fun detachAdView() {
        if (!pendingDestroy.compareAndSet(false, true)) return
        ErrorReporter.ADS.log(AdDetachedMessage)
        // Finishing the activity first means the check in onDestroyView later finds isFinishing
        // true and sends code 2.
        host?.activity?.finish()
        host = null
        // The WebView leaves the container right away, but it is only destroyed later, by the
        // posted clearWebView.
        container.removeView(webView)

        // Tear the detached WebView down a little later.
        Handler(Looper.getMainLooper()).postDelayed({ clearWebView(this) }, 1000)
    }

    fun scheduleLayoutUpdate() {
        // Each call posts its own refresh. Queued refreshes after the first dispatch nothing
        // unless orientation changed again in between.
        mainHandler.postDelayed({ refreshConfig(this) }, 500)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        scheduleLayoutUpdate()
    }

    override fun onDestroyView() {
        // This usually does nothing, because the flag is already set when the fragment detached
        // itself first.
        detachAdView()
        val a = activity
        if (a != null && a.isFinishing) {
            resultReceiver.send(2, null)
            viewModel.dispatchEvent(ErrorSourceEvent(EventSource.NATIVE, null))
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        viewModel.dispatchEvent(NativeEvent())
    }

    override fun onResume() {
        super.onResume()
        viewModel.dispatchEvent(ResumeEvent())
    }

    override fun onStart() {
        super.onStart()
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable()
        }
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, NoOpBackPressedCallback())

        val wv = webView
        wv.setBackgroundColor(Color.TRANSPARENT)
        wv.webViewClient = webViewClient
        wv.webChromeClient = webChromeClient
        val s = wv.settings
        s.javaScriptEnabled = true
        s.allowFileAccess = true
        s.domStorageEnabled = true
        // Without multiple-window support, WebView never asks the chrome client to create a new
        // window.
        s.setSupportMultipleWindows(true)

        plugins.forEach {
            // Every plugin gets the same WebView, client and view model, and they are attached
            // before any observer or collector starts.
            it.attach(wv, webViewClient, viewModel)
        }

        with(viewModel) {
            // Seeds the baseline that refreshConfig compares against. Without it, the first
            // refresh would always look like a change.
            orientation = resources.orientation
            playbackState = requireContext().deviceOrientation

            state.observe(viewLifecycleOwner, Observer(HtmlContentLoadedRef(this@AdFragment)))

            events.observe(viewLifecycleOwner, Observer(VideoLoadedRef(this@AdFragment)))

            lifecycleScope.launch(block = StateFlowCollector(this@AdFragment))

            lifecycleScope.launch(block = CollectorJob(this@AdFragment))

            lifecycleScope.launch(block = EventFlowCollector(this@AdFragment))

            lifecycleScope.launch(block = OverlayCollector(this@AdFragment))

            lifecycleScope.launch(block = StateCollectLambda(this@AdFragment))
        }

        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView) { v, insets ->
            applyWindowInsets(this, v, insets)
        }

        // Runs last, so every observer and collector is already in place when the view model
        // starts.
        viewModel.viewModelScope.launch(block = ViewModelStarter(viewModel))
    }

    override fun onLayoutChanged(view: View, newSize: VideoState) {
        viewModel.apply {
            // Sizes are compared with the previous call. If the video view stays 1080x608, no size
            // event is sent. If it becomes 1920x1080, SizedSourceEvent(1920, 1080) goes out.
            val videoSizeChanged = videoView.width != lastVideoWidth || videoView.height != lastVideoHeight
            lastVideoWidth = videoView.width
            lastVideoHeight = videoView.height
            if (videoSizeChanged) {
                dispatchEvent(SizedSourceEvent(EventSource.NATIVE, videoView.width, videoView.height))
            }

            // Only the top and left of the new layout are tracked. For example, top going from 0
            // to 120 with left unchanged dispatches ScreenSizeEvent(120, left).
            val posChanged = newSize.top != lastTop || newSize.left != lastLeft
            lastTop = newSize.top
            lastLeft = newSize.left
            if (posChanged) {
                dispatchEvent(ScreenSizeEvent(EventSource.NATIVE, newSize.top, newSize.left))
            }
        }
    }

    override fun onPositionChanged(position: Int) {
        viewModel.position = position
        viewModel.dispatchEvent(SourcedPayload(position))
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        val e = PlayerException(what, extra)
        ErrorReporter.ADS.log(e, ValueProvider(e))
        viewModel.dispatchEvent(NativeErrorEvent(e, EventMeta.PLAYER))
        finishWithError(e)
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called.
        return true
    }

    fun finishWithError(error: AptError?) {
        val a = activity
        // An activity that is missing or already finishing gets nothing sent. A null error still
        // finishes the activity, just without a code 3 result.
        if (a != null && !a.isFinishing) {
            error?.let {
                val b = Bundle()
                b.putSerializable("error", it)
                resultReceiver.send(3, b)
            }
            a.finish()
        }
    }

    companion object {
        fun clearWebView(fragment: AdFragment) {
            fragment.webView.loadUrl("about:blank")
            fragment.webView.destroy()
        }

        fun refreshConfig(fragment: AdFragment) {
            // Runs 500 ms after it was posted, so the fragment may no longer be added. Any failure
            // while reading the configuration is logged and swallowed.
            if (fragment.isAdded) {
                try {
                    val o = fragment.resources.orientation
                    val s = fragment.requireContext().deviceOrientation
                    if (o != fragment.viewModel.orientation || s != fragment.viewModel.playbackState) {
                        fragment.viewModel.orientation = o
                        fragment.viewModel.playbackState = s
                        fragment.viewModel.dispatchEvent(OrientationChangeEvent(o, s))
                    }
                } catch (e: Exception) {
                    ErrorReporter.ADS.log(e, ConfigurationUpdateErrorMessage)
                }
            }
        }

        fun applyWindowInsets(fragment: AdFragment, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            fragment.viewModel.bounds = v.getDisplayCutoutInsets()
            return ViewCompat.onApplyWindowInsets(v, insets)
        }

        fun notifyStarted(fragment: AdFragment) {
            fragment.resultReceiver.send(1, null)
        }
    }
}
