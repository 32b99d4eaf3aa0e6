package com.braviria.internal

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewAssetLoader
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory

import com.braviria.BraviriaParams
import com.braviria.R
import com.braviria.ads.AptError

import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.launch
import javax.inject.Provider

internal class AdsFragment : VideoFragment(R.layout.braviria_fragment_ads_layout), DiHost {

    private val viewModel: AdsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[AdsViewModel::class.java]
    }

    private val rootLayout by lazy { requireView().findViewById<FrameLayout>(R.id.root)!! }

    val webView: WebView by lazy { requireView().findViewById<WebView>(R.id.web_view)!! }

    private val handler = Handler(Looper.getMainLooper())

    private val isLoading = AtomicBoolean(false)
    private val isPaused = AtomicBoolean(false)
    private val hasError = AtomicBoolean(false)

    private val callback: ResultReceiver by lazy {
        // A missing "callback" argument throws on first use, not at attach.
        BundleCompat.getParcelable(requireArguments(), "callback", ResultReceiver::class.java)
            ?: throw IllegalArgumentException("Required value was null.")
    }

    public override val di: Component
        get() = ComponentAccessor.getComponent()

    private lateinit var webClient: AssetWebViewClient

    private lateinit var bridges: List<ContentSlot>

    private lateinit var config: AppConfig

    private lateinit var chromeClient: PopupWindowHandler

    private lateinit var viewModelFactory: ViewModelFactory

    private lateinit var tracker: OmidAdSessionFactory

    var session: OmidSessionWrapper? = null

    private val orientationDetector: OrientationChangedDetector by lazy {
        OrientationChangedDetector(requireContext()) { scheduleOrientationRefresh() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bidId = requireArguments().getString("bid_id")
            ?: throw IllegalArgumentException("Required value was null.")
        val withOmid = requireArguments().getBoolean("with_omid")
        val component = (ComponentAccessor.getComponent() as BraviriaComponent).self
        val provider = SdkConfigProvider(
            component.applicationProvider,
            InstanceFactory.create(bidId),
            component.adsDirFactory,
            component.adsLoaderProvider,
            InstanceFactory.create(withOmid),
        )
        val viewModelProvider = DoubleCheck.provider(provider)
        config = component.sdkConfigProvider.get()
        val appContext = component.context
        val adsDir = component.adsDirFactory.get()

        // Serve the files of this bid from its own directory
        val adDir = File(adsDir, bidId)
        // With the trailing separator, the path for bid "12" is not a string prefix of the path
        // for bid "123".
        val path = adDir.canonicalPath + File.separator
        // The path is served by a handler that reads files from the bid's directory.
        val fileResolver = WebViewAssetLoader.Builder()
            .addPathHandler(path, WebViewAssetLoader.InternalStoragePathHandler(appContext, adDir))
            .build()

        webClient = AssetWebViewClient(fileResolver)

        val params: BraviriaParams = component.params
        val sdkConfig = component.sdkConfigProvider.get()
        val mediationSettings = component.mediationSettingsProvider.get()
        val appInfo: DeviceInfo2 = component.appInfoProvider.get()
        val userInfo: UserIdResolver = component.userInfoProvider.get()
        val consentManager: GdprConsentChecker = component.consentManagerProvider.get()
        val deviceInfo: DeviceInfo3 = component.deviceInfoProvider.get()
        val networkStatsProvider: PreferencesHolder = component.networkStatsProviderProvider.get()
        val sessionManager: SessionManager2 = component.sessionManagerProvider.get()

        @Suppress("UNCHECKED_CAST")
        bridges = listOf(
            JsBridge2(),
            VideoJsBridge(),
            EventJavascriptInterface(),
            AndroidEnvBridge(params,sdkConfig,mediationSettings,appInfo,userInfo,consentManager,deviceInfo,networkStatsProvider,sessionManager),

            )

        chromeClient = PopupWindowHandler()

        tracker = component.omidAdSessionFactoryProvider.get()

        // viewModel is lazy and built from this factory, so it must not be read before onAttach
        // reaches this line.
        @Suppress("UNCHECKED_CAST")
        viewModelFactory = ViewModelFactory(mapOf(AdsViewModel::class.java to viewModelProvider as Provider<ViewModel?>))
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        scheduleOrientationRefresh()
    }

    private fun onConfigChanged() {
        // A delayed run can fire after the fragment has been detached, when resources and
        // requireContext() would throw.
        if (!isAdded) return
        try {
            val newOrientation = resources.orientation
            val newDeviceOrientation = requireContext().deviceOrientation
            // The stored values are updated before the event is sent, so a repeated run with the
            // same orientation sends nothing.
            val shouldTrigger = newOrientation != viewModel.orientation ||
                    newDeviceOrientation != viewModel.deviceOrientation
            if (shouldTrigger) {
                viewModel.orientation = newOrientation
                viewModel.deviceOrientation = newDeviceOrientation
                viewModel.sendEvent(
                    OrientationChangedEvent(
                        newOrientation,
                        newDeviceOrientation
                    )
                )
            }
        } catch (e: Exception) {
            ErrorReporter.ADS.report(e) { "onOrientationChanged got an exception" }
        }
    }

    fun scheduleOrientationRefresh() {
        // Configuration changes and the orientation detector both land here. Each call posts its
        // own delayed run and none is cancelled, so bursts run several times. That does no harm
        // because onConfigChanged only sends an event when a value differs.
        handler.postDelayed(::onConfigChanged, 500)
    }

    private fun finishWithError(error: AptError?) {
        val activity = activity ?: return
        // A second finish request is ignored once the activity is finishing. A null error finishes
        // without notifying the callback.
        if (activity.isFinishing) return
        if (error != null) {
            val extra = Bundle().apply {
                putBoolean("hardware_accelerated", webView.isHardwareAccelerated)
                putSerializable("error", error)
            }
            // Set before sending so that onDestroyView does not also report RESULT_CLOSED for an
            // ad that ended in error.
            hasError.set(true)
            callback.send(RESULT_ERROR, extra)
        }
        activity.finish()
    }

    fun notifyClosed() = callback.send(RESULT_CLOSED, null)

    private fun sendReady() = callback.send(RESULT_READY, null)

    private fun sendAdShown() = callback.send(RESULT_DISPLAYED, null)

    private fun sendVideoStarted() = callback.send(RESULT_VIDEO_STARTED, null)

    private fun sendLoopComplete() = callback.send(RESULT_LOOP_COMPLETED, null)

    private fun sendClicked() = callback.send(RESULT_CLICKED, null)

    private fun sendRewarded() = callback.send(RESULT_REWARDED, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressCallback())

        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webViewClient = webClient
        webView.webChromeClient = chromeClient
        webView.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            domStorageEnabled = true
            // With multiple windows on, window.open calls reach chromeClient instead of replacing
            // the current page.
            setSupportMultipleWindows(true)
            // Lets ad media start without a user tap.
            mediaPlaybackRequiresUserGesture = false
        }

        // Injections are attached after both clients are set and before viewModel.start().
        bridges.forEach { it.bind(webView, webClient, viewModel) }

        viewModel.apply {
            orientation = resources.orientation
            deviceOrientation = requireContext().deviceOrientation

            finishEvent.observe(viewLifecycleOwner) { error -> finishWithError(error) }
            videoFile.observe(viewLifecycleOwner) { file -> loadVideo(file) }
            videoUri.observe(viewLifecycleOwner) { uri -> videoView.setVideoURI(android.net.Uri.parse(uri)) }
            lifecycleScope.launch { eventsFlow.collect { onPlayerCommand(it) } }

            // These collectors use the fragment's lifecycle scope, not the view's.
            lifecycleScope.launch { readyEvents.collect { sendReady() } }
            lifecycleScope.launch { shownEvents.collect { sendAdShown() } }
            lifecycleScope.launch { videoStartedEvents.collect { sendVideoStarted() } }
            lifecycleScope.launch { loopCompletedEvents.collect { sendLoopComplete() } }
            lifecycleScope.launch { clickEvents.collect { sendClicked() } }
            lifecycleScope.launch { rewardEvents.collect { sendRewarded() } }
            htmlContent.observe(viewLifecycleOwner) { HtmlContentLoadHandler(this@AdsFragment)(it) }
            lifecycleScope.launch { sessionRequests.collect { session = tracker.createAdSession(webView) } }

            // Each insets pass refreshes the view-model bounds before the default inset handling
            // runs.
            ViewCompat.setOnApplyWindowInsetsListener(
                requireActivity().window.decorView,
                ::applyWindowInsets
            )
        }

        // Started last, once observers and collectors are in place.
        viewModel.start()
    }

    /** Carries out what the ad's script asks of the player and the page through its bridges. */
    private fun onPlayerCommand(event: Event2) {
        if (event.source != EventSource.JS) return
        when (event) {
            is PlayEvent -> play()
            is PauseEvent -> pause()
            is ResumeEvent -> resume()
            is MuteEvent -> mute()
            is UnmuteEvent -> unmute()
            is VolumeEvent -> setVolume(event.volume)
            is LoopEvent -> setLooping(event.loop)
            is ShowEvent -> videoView.visibility = View.VISIBLE
            is HideEvent -> videoView.visibility = View.INVISIBLE
            is SizeEvent -> videoView.layoutParams = videoView.layoutParams.apply {
                if (event.width >= 0) width = event.width
                if (event.height >= 0) height = event.height
            }
            is PositionEvent -> {
                if (event.left >= 0) viewModel.videoLeft = event.left
                if (event.top >= 0) viewModel.videoTop = event.top
                videoView.x = viewModel.videoLeft.toFloat()
                videoView.y = viewModel.videoTop.toFloat()
            }
            is VideoBackgroundColorEvent -> {
                viewModel.backgroundColor = event.color
                videoView.setBackgroundColor(event.color)
            }
            is JsTapEvent -> dispatchTapAt(event.x.toFloat(), event.y.toFloat())
            else -> Unit
        }
    }

    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        viewModel.bounds = view.getDisplayCutoutInsets()
        return ViewCompat.onApplyWindowInsets(view, insets)
    }

    fun clearWebView() {
        // Finishes the session when one exists; the page is removed and released either way.
        session?.finish()
        session = null
        webView.let {
            rootLayout.removeView(it)
            // Uses a fresh main-looper handler rather than the fragment's, and releases the
            // WebView one second after it leaves the layout.
            Handler(Looper.getMainLooper()).postDelayed({
                releaseWebView()
            }, 1000L)
        }
    }

    private fun releaseWebView() {
        webView.loadUrl("about:blank")
        webView.destroy()
    }

    public override fun onDestroyView() {
        clearWebView()
        // Runs only when the activity itself is ending, not on a view rebuild. RESULT_CLOSED goes
        // out only for a displayed ad without an error, while RESULT_DESTROY is always sent last.
        if (activity?.isFinishing == true) {
            if (!hasError.get()) {
                if (viewModel.isDisplayed) {
                    notifyClosed()
                }
            }
            viewModel.sendEvent(CloseEvent(EventSource.NATIVE, null))
            callback.send(RESULT_DESTROY, null)
        }
        super.onDestroyView()
    }

    public override fun onStart() {
        super.onStart()
        // Enabled only on devices that can detect orientation, and disabled again in onStop.
        if (orientationDetector.canDetectOrientation()) {
            orientationDetector.enable()
        }
    }

    public override fun onStop() {
        super.onStop()
        orientationDetector.disable()
    }

    public override fun onPause() {
        super.onPause()
        viewModel.sendEvent(PausedEvent())
    }

    public override fun onResume() {
        super.onResume()
        viewModel.sendEvent(ResumedEvent())
    }

    override fun onPlayerReleased() {
        viewModel.sendEvent(VideoCompletedEvent(EventSource.NATIVE))
    }

    fun onVideoStalled() {
        viewModel.sendEvent(VideoStalledEvent(EventSource.NATIVE))
    }

    fun onVideoPaused() {
        val position = savedPosition
        // false marks a pause the player raised itself; pause() sends true for a requested pause.
        viewModel.sendEvent(VideoPausedEvent(false, position))
    }

    override fun onDurationKnown() {
        viewModel.videoDuration = videoDuration
        viewModel.sendEvent(VideoPrepareEvent())
    }

    override fun onVolumeChanged(oldVolume: Int, newVolume: Int) {
        viewModel.volume = newVolume
        viewModel.sendEvent(VolumeChangedEvent(EventSource.NATIVE, newVolume, oldVolume))
    }

    fun play() {
        try {
            val position = savedPosition
            val shouldPlayValue = shouldPlay()
            val videoView = videoView
            // Playback always restarts from the beginning. The reported position is the one read
            // before seeking.
            videoView.seekTo(0)
            videoView.start()
            viewModel.sendEvent(VideoStartedEvent(shouldPlayValue, position))
        } catch (e: Exception) {
            val error = PlayVideoException("Couldn't play video", e)
            ErrorReporter.ADS.report(error) { "Error on play event" }
            viewModel.sendEvent(ErrorEvent(error, ErrorKind.PLAYBACK))
        }
    }

    fun pause() {
        try {
            val position = savedPosition
            videoView.pause()
            viewModel.sendEvent(VideoPausedEvent(true, position))
        } catch (e: Exception) {
            val error = PauseVideoException(e)
            ErrorReporter.ADS.report(error) { "Error on pause event" }
            viewModel.sendEvent(ErrorEvent(error, ErrorKind.PLAYBACK))
        }
    }

    fun resume() {
        try {
            // Captured before start(), so the event reports the state from before resuming.
            val wasPlaying = shouldPlay()
            val position = savedPosition
            val videoView = videoView
            if (shouldPlay()) {
                videoView.start()
            }
            viewModel.sendEvent(VideoStartedEvent(wasPlaying, position))
        } catch (e: Exception) {
            val error = VideoResumeException(e)
            ErrorReporter.ADS.report(error) { "Error on resume event" }
            viewModel.sendEvent(ErrorEvent(error, ErrorKind.PLAYBACK))
        }
    }

    fun mute() {
        try {
            applyVolume(0)
        } catch (e: Exception) {
            val error = MutePlayerException(e)
            ErrorReporter.ADS.report(error) { "Error on mute event" }
            viewModel.sendEvent(ErrorEvent(error, ErrorKind.PLAYBACK))
        }
    }

    fun unmute() {
        try {
            // Restores the volume kept from before muting.
            applyVolume(lastVolume)
        } catch (e: Exception) {
            val error = UnmutePlayerException(e)
            ErrorReporter.ADS.report(error) { "Error on unmute event" }
            viewModel.sendEvent(ErrorEvent(error, ErrorKind.PLAYBACK))
        }
    }

    fun setVolume(newVolume: Int) {
        try {
            applyVolume(newVolume)
        } catch (e: Exception) {
            val error = VolumeChangeException(e)
            ErrorReporter.ADS.report(error) { "Error on volume event" }
            viewModel.sendEvent(ErrorEvent(error, ErrorKind.PLAYBACK))
        }
    }

    fun setLooping(looping: Boolean) {
        try {
            loopingEnabled = looping
            // The player is null until a video is prepared. The flag is still stored in that case.
            mediaPlayer?.isLooping = looping
        } catch (e: Exception) {
            val error = PlayerLoopException(e)
            ErrorReporter.ADS.report(error) { "Error on looping event" }
            viewModel.sendEvent(ErrorEvent(error, ErrorKind.PLAYBACK))
        }
    }

    fun dispatchTapAt(x: Float, y: Float) {
        try {
            // Incoming coordinates are scaled by display density before dispatch. For example,
            // (100, 50) at density 2.0 becomes (200, 100).
            val density = this@AdsFragment.resources.displayMetrics.density
            val adjustedX = x * density
            val adjustedY = y * density

            val touchDown = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                Motions.ACTION_DOWN,
                adjustedX,
                adjustedY,
                Motions.NO_FLAGS
            )
            // A down and an up at the same point form one tap on the page.
            webView.dispatchTouchEvent(touchDown)

            val touchUp = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                Motions.ACTION_UP,
                adjustedX,
                adjustedY,
                Motions.NO_FLAGS
            )
            webView.dispatchTouchEvent(touchUp)
        } catch (e: Exception) {
            val error = WrappedErrorException("Couldn't dispatch tap", e)
            ErrorReporter.ADS.report(error) { "Error on tap event" }
            viewModel.sendEvent(ErrorEvent(error, ErrorKind.INTERACTION))
        }
    }

    fun loadVideo(pathVideo: File) {
        try {
            // The player and the -1 values are reset before the new path is set, so values from
            // the previous video are not reported for this one.
            mediaPlayer = null
            videoDuration = -1
            savedPosition = -1
            durationPending.set(true)
            videoView.setVideoPath(pathVideo.canonicalPath)
        } catch (e: Exception) {
            val errorMessage = "System couldn't show the content, cause: " + (e.message ?: e)
            val error = PlayVideoException(errorMessage, e)
            ErrorReporter.ADS.report(error) { errorMessage }
            viewModel.sendEvent(ErrorEvent(error, ErrorKind.PLAYBACK))
        }
    }

    override fun onLayoutChanged(view: View, newSize: ViewSizeChanges) {
        val viewModel = viewModel
        // The stored sizes are updated on every layout, and events are sent only for the dimension
        // pairs that changed.
        val sizeChanged =
            videoView.width != viewModel.videoWidth || videoView.height != viewModel.videoHeight
        viewModel.videoWidth = videoView.width
        viewModel.videoHeight = videoView.height
        if (sizeChanged) {
            viewModel.sendEvent(VideoSizeEvent(
                EventSource.NATIVE,
                videoView.width,
                videoView.height
            ))
        }
        val playableSizeChanged =
            (newSize.right - newSize.left) != viewModel.playableWidth || (newSize.bottom - newSize.top) != viewModel.playableHeight
        viewModel.playableWidth = (newSize.right - newSize.left)
        viewModel.playableHeight = (newSize.bottom - newSize.top)
        if (playableSizeChanged) {
            viewModel.sendEvent(PlayableSizeEvent(
                EventSource.NATIVE,
                (newSize.right - newSize.left),
                (newSize.bottom - newSize.top)
            ))
        }
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        val error = PlayerException(what, extra)
        ErrorReporter.ADS.report(error) { error.message }
        viewModel.sendEvent(ErrorEvent(error, ErrorKind.PLAYBACK))
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true
    }

    override fun onPlaybackPosition(progress: Int) {
        viewModel.savedPosition = progress
        viewModel.sendEvent(PlaybackProgressEvent(progress))
    }

    private object Motions {
        const val NO_FLAGS = 0
        const val ACTION_DOWN = MotionEvent.ACTION_DOWN
        const val ACTION_UP = MotionEvent.ACTION_UP
    }

    /**
     * Receivers of the ResultReceiver match on these numbers, which do not follow declaration
     * order. Keep each value unchanged.
     */
    companion object {
        const val RESULT_READY = 1
        const val RESULT_ERROR = 3
        const val RESULT_CLOSED = 5
        const val RESULT_DESTROY = 2
        const val RESULT_VIDEO_STARTED = 4
        const val RESULT_LOOP_COMPLETED = 6
        const val RESULT_DISPLAYED = 7
        const val RESULT_CLICKED = 8
        const val RESULT_REWARDED = 9
    }
}
