/*
 * Keeps the shared state of a video player whose subclasses supply the load, seek, volume and view
 * operations. Atomic flags hold the lifecycle: finished latches when playback ends, pendingStart
 * passes a start queued by l to the next onStart, and muted and progressValue drop repeated
 * events. Reports go to the AssetFileReader cast from player.a, and none are sent while player is
 * null; resume reposts the controller task and pause cancels it.
 */
package app.video

import android.content.Context
import android.net.Uri
import android.view.View
import app.looper.MainHandler
import app.player.AssetFileReader
import app.web.MainThreadRunner
import io.bidmachine.rendering.internal.f_2
import io.bidmachine.rendering.internal.y_2
import io.bidmachine.rendering.model.EventType
import io.bidmachine.util.b_2
import io.bidmachine.util.e_2
import io.bidmachine.util.p_2
import okhttp3.m_2
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

abstract class BaseVideoPlayer(context: Context) : y_2, io.bidmachine.rendering.internal.a_2, f_2 {

    @JvmField
    var player: m_2? = null
    @JvmField
    var videoUri: Uri? = null

    @Volatile
    @JvmField
    var ready: Boolean = false

    @JvmField
    val controller = io.bidmachine.rendering.internal.controller.m_2(this)
    @JvmField
    val audioManager = b_2(context)
    @JvmField
    val started = AtomicBoolean(false)
    @JvmField
    val muted = AtomicBoolean(false)
    @JvmField
    val finished = AtomicBoolean(false)
    /**
     * Starts at -1, so the first progress value other than -1 is always reported.
     */
    @JvmField
    val progressValue = AtomicLong(-1)
    @JvmField
    val pendingStart = AtomicBoolean(false)

    /**
     * Set by onStart from getPlaybackPosition and left unchanged if that call throws; n seeks back
     * to it.
     */
    @JvmField
    var position = -1L
    /**
     * The point a queued start resumes from; startPlayback sets it from a non-null startPosition,
     * and n from readPosition.
     */
    @JvmField
    var savedPosition = 0L

    abstract fun loadVideo(uri: Uri?)
    abstract fun startPlayer()
    abstract fun prepareSource()
    abstract fun resetPlayer()
    abstract fun readPosition(): Long
    abstract fun getPlaybackPosition(): Long
    abstract fun seekTo(position: Long)
    abstract fun applyVolume(volume: Float)
    abstract fun getVolume(): Float
    abstract fun stopTimer()
    abstract fun getView(): View

    abstract fun release()
    abstract fun isPlaying(): Boolean

    open fun stopPlayback() {
        stopTimer()
    }

    open fun onPlay() {
        startPlayer()
    }

    fun onStart() {
        try {
            position = getPlaybackPosition()
        } catch (ignored: Throwable) {
        }

        // compareAndSet consumes the request, so a start queued by l plays once even if onStart
        // runs again.
        if (pendingStart.compareAndSet(true, false)) {
            startPlayback(true, savedPosition)
        }

        // started is never cleared, so only the first onStart of this object notifies listeners.
        if (started.compareAndSet(false, true)) {
            player?.let {
                (it.a as AssetFileReader).apply {
                    videoMeasurer?.w(getView())
                    eventListener.onStarted(this)
                    hostStarted()
                }
            }
        }
    }

    /**
     * A non-null startPosition is saved first. With autoPlay it seeks there, ignoring seek
     * failures, and plays; otherwise it resets, reloads videoUri and prepares. l calls it with
     * false and 0, and the queued onStart then replays with true and 0.
     */
    fun startPlayback(autoPlay: Boolean, startPosition: Long?) {
        try {
            startPosition?.let {
                savedPosition = it
            }

            if (autoPlay) {
                startPosition?.let {
                    try {
                        seekTo(it)
                    } catch (ignored: Throwable) {
                    }
                }
                onPlay()
            } else {
                resetPlayer()
                videoUri?.let { loadVideo(it) }
                prepareSource()
            }
        } catch (exception: Exception) {
            // A failure goes to reportError, which also completes playback, once ready is true,
            // and to notifyError before that.
            val error = p_2.l0(exception)
            if (ready) {
                reportError(error)
            } else {
                notifyError(error)
            }
        }
    }

    fun resume() {
        // audioManager.c is set by a and cleared by c and onComplete; resume calls b only while it
        // is set.
        if (audioManager.c.get()) {
            audioManager.b()
        }

        if (!finished.get()) {
            player?.let {
                (it.a as AssetFileReader).apply {
                    hostResumed()
                    videoMeasurer?.R()
                    dispatcher.b(EventType.OnResume, null, null)
                }
            }
        }

        if (finished.get()) {
            return
        }
        // Cancel the controller task before scheduling it again.
        (controller.b as AtomicBoolean).set(false)
        try {
            val task: Any = controller
            if (task is io.bidmachine.util.c_2) {
                task.a(true)
            }
        } catch (ignored: Throwable) {
        }
        MainHandler.handler.removeCallbacks(controller)
        (controller.b as AtomicBoolean).set(true)
        MainThreadRunner.post(controller)
    }

    /**
     * Unlike resume, the cancel steps here run even after completion, and nothing is posted again.
     */
    fun pause() {
        audioManager.a()
        if (!finished.get()) {
            player?.let {
                (it.a as AssetFileReader).apply {
                    videoMeasurer?.H()
                    dispatcher.b(EventType.OnPause, null, null)
                }
            }
        }
        (controller.b as AtomicBoolean).set(false)
        try {
            val task: Any = controller
            if (task is io.bidmachine.util.c_2) {
                task.a(true)
            }
        } catch (ignored: Throwable) {
        }
        MainHandler.handler.removeCallbacks(controller)
    }

    /**
     * Reports then completes, so the first error ends playback and later errors are dropped by the
     * finished check.
     */
    fun reportError(exception: e_2) {
        if (finished.get()) {
            return
        }
        player?.let {
            (it.a as AssetFileReader).apply {
                videoMeasurer?.d(exception)
                eventListener.onError(this, exception)
            }
        }
        onComplete()
    }

    fun onComplete() {
        // Only the first completion passes; finished stays set until l clears it, which also
        // silences most events.
        if (!finished.compareAndSet(false, true)) {
            return
        }
        audioManager.c.set(false)
        audioManager.a()
        player?.let {
            (it.a as AssetFileReader).apply {
                videoMeasurer?.I()
                dispatcher.b(EventType.OnComplete, null, null)
            }
        }
    }

    /**
     * Clears audioManager.c so resume skips audioManager.b, then sets volume 0; a failing
     * setVolume is ignored.
     */
    override fun c(source: Int?) {
        audioManager.c.set(false)
        audioManager.a()
        try {
            setVolume(0f)
        } catch (ignored: Throwable) {
        }
    }

    override fun a(source: Int?) {
        audioManager.c.set(true)
        audioManager.b()
        try {
            setVolume(1f)
        } catch (ignored: Throwable) {
        }
    }

    override fun l() {
        try {
            // Clearing finished first reopens event reporting for the restarted run; controller.c
            // is reset to 0 too.
            finished.set(false)
            (controller.c as AtomicInteger).set(0)
            pendingStart.set(true)
            startPlayback(false, 0L)
        } catch (exception: Exception) {
            reportError(p_2.l0(exception))
        }
    }

    open fun setVolume(volume: Float) {
        applyVolume(volume)
    }

    override fun n() {
        // Does nothing before ready or after completion; each later step ignores its own failure,
        // so the seek and skip event still follow.
        if (!ready || finished.get()) {
            return
        }
        try {
            pendingStart.set(false)
            stopPlayback()
            savedPosition = readPosition()
        } catch (ignored: Throwable) {
        }

        try {
            seekTo(position)
        } catch (ignored: Throwable) {
        }

        if (!finished.get()) {
            player?.let {
                (it.a as AssetFileReader).apply {
                    videoMeasurer?.O()
                    dispatcher.b(EventType.OnSkip, null, null)
                }
            }
        }
    }

    fun onVolumeChanged(volume: Float) {
        val isMuted = volume == 0f
        // Passes only when the mute state flips: volumes 0.5 then 0.3 send nothing, then 0 sends
        // one OnMute.
        if (muted.compareAndSet(!isMuted, isMuted) && !finished.get()) {
            player?.let {
                (it.a as AssetFileReader).apply {
                    val view = findView()
                    val viewId = view?.id
                    if (isMuted) {
                        dispatcher.b(EventType.OnMute, viewId, listOf(viewId))
                    } else {
                        dispatcher.b(EventType.OnUnMute, viewId, listOf(viewId))
                    }
                }
            }
        }
        if (!finished.get()) {
            player?.let {
                (it.a as AssetFileReader).videoMeasurer?.S(volume)
            }
        }
    }

    fun onProgress(duration: Long?) {
        duration?.let {
            // getAndSet reports only changes: values 1000, 1000, 2000 send two OnProgress events,
            // each listing position and then the new value.
            if (progressValue.getAndSet(it) != it && !finished.get()) {
                player?.let {
                    (it.a as AssetFileReader).dispatcher.b(
                        EventType.OnProgress,
                        position,
                        listOf(position, duration)
                    )
                }
            }
        }
    }

    fun notifyError(exception: e_2) {
        // startPlayback uses this while ready is false; unlike reportError it does not complete
        // playback.
        if (!finished.get()) {
            player?.let {
                (it.a as AssetFileReader).showError(exception)
            }
        }
    }
}
