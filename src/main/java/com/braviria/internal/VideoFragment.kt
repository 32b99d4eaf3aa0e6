/*
 * Drives the MediaPlayer behind a VideoView and reports playback to subclasses through open hooks.
 * When the view reports a prepared player, bootstrapMediaPlayer applies the stored looping, volume
 * and saved position, adopts the player and starts a single-thread scheduler that records the
 * playing position every 100 ms and posts it to the view's thread. Completion and view destruction
 * both stop that scheduler and release the player. Volume is kept in percent, and muting is
 * tracked only when the value crosses zero. Exceptions from player and scheduler calls are logged
 * through catchOrNull and not rethrown.
 */
package com.braviria.internal

import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.braviria.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal open class VideoFragment : Fragment {

    constructor() : super()

    public constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    /**
     * A single-thread scheduler. Once stopObserverSafely shuts it down, the next prepare replaces
     * it and schedules the observer again.
     */
    @Volatile
    private var scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    /**
     * compareAndSet on this flag keeps the observer from being scheduled twice on one scheduler;
     * it is reset whenever a fresh scheduler replaces a shut-down one.
     */
    private val observerStarted = AtomicBoolean(false)
    /**
     * When true at prepare time, that prepare reads the player's duration once, clears the flag
     * and calls onDurationKnown.
     */
    internal val durationPending = AtomicBoolean(false)
    private val observeIntervalMillis = 100L

    /**
     * Volume in percent; bootstrapMediaPlayer reapplies it to each newly prepared player.
     */
    private var volume: Int = 100

    /**
     * Holds the positive volume seen at the last mute or unmute; e.g. 60 then 0 leaves it at 60,
     * then 30 sets it to 30.
     */
    internal var lastVolume: Int = 100

    protected open fun onVolumeChanged(oldVolume: Int, newVolume: Int) {}

    /**
     * Stores the value and pushes it to the player, then, even if that call throws, notifies
     * onVolumeChanged and fires onMuted or onUnmuted only on a crossing of zero. Example: 80 to 0
     * mutes, keeps lastVolume 80 and calls onMuted; a second 0 does nothing more; 0 to 40 unmutes
     * and sets lastVolume 40.
     */
    fun applyVolume(volume: Int) {
        val previous = this.volume
        try {
            this.volume = volume
            // volume is kept as a percentage, the player expects 0..1
            val decimalVolume = volume * 0.01F
            // Without a player the value is only stored and takes effect at the next prepare.
            mediaPlayer?.setVolume(decimalVolume, decimalVolume)
        } finally {
            onVolumeChanged(previous, volume)
            if (volume <= 0 && !volumeMuted) {
                volumeMuted = true
                if (previous > 0) lastVolume = previous
                onMuted()
            } else if (volume > 0 && volumeMuted) {
                volumeMuted = false
                lastVolume = volume
                onUnmuted()
            }
        }
    }

    /**
     * True while the last applied volume was zero or below.
     */
    private var volumeMuted: Boolean = false


    /**
     * True when not playing and the saved position lies strictly between 1 and the duration, e.g.
     * 5000 of 30000 while paused; with both still -1 it is false.
     */
    protected val isPlaybackStalled: Boolean
        get() {
            val isPlaying = videoView.isPlaying
            val videoDuration = videoDuration
            val savedPosition = savedPosition
            return !isPlaying && savedPosition > 1 && savedPosition < videoDuration
        }

    /**
     * Recreates the scheduler if a stop shut it down, then schedules ticks with no initial delay
     * and 100 ms between one tick's end and the next start.
     */
    private fun startPositionObserver() {
        if (scheduler.isShutdown) {
            scheduler = Executors.newScheduledThreadPool(1)
            observerStarted.set(false)
        }
        if (observerStarted.compareAndSet(false, true)) {
            scheduler.scheduleWithFixedDelay(
                ::onObserverTick,
                0L,
                observeIntervalMillis, TimeUnit.MILLISECONDS
            )
        }
    }

    open fun onMuted() {}

    open fun onUnmuted() {}

    /**
     * Runs on the scheduler thread; once isDetached is true, the tick shuts the scheduler down
     * instead of reading the position.
     */
    private fun onObserverTick() {
        when {
            isDetached && !scheduler.isShutdown -> stopObserverSafely()
            else -> updateVideoCurrentPosition()
        }
    }

    private fun stopObserverSafely() {
        catchOrNull(::getStopObserverErrorMessage) {
            scheduler.shutdownNow()
        }
    }

    /**
     * The field is cleared in finally, so the reference is dropped even when release throws
     * something catchOrNull does not catch.
     */
    private fun releaseMediaPlayerSafely() {
        try {
            catchOrNull(::getReleaseErrorMessage) {
                mediaPlayer?.release()
            }
        } finally {
            mediaPlayer = null
        }
    }

    /**
     * Last observed position in ms, -1 until recorded; written on the scheduler thread and read at
     * prepare, hence volatile.
     */
    @Volatile
    internal var savedPosition: Int = -1

    /**
     * Duration in ms, -1 until a prepare runs with durationPending set.
     */
    @Volatile
    internal var videoDuration: Int = -1


    /**
     * Null before the first prepare and after release; in this class only bootstrapMediaPlayer
     * assigns a player.
     */
    @Volatile
    var mediaPlayer: MediaPlayer? = null

    /**
     * Read only at prepare, so a change does not reach an already prepared player.
     */
    protected var loopingEnabled: Boolean = false

    protected open fun onPlaybackPosition(msecCurrentPositionFromPlayer: Int) {}

    protected open fun onDurationKnown() {}

    /**
     * True when a started video was stopped before its end and can go on.
     */
    internal fun shouldPlay(): Boolean =
        !videoView.isPlaying && savedPosition > VIDEO_START_POSITION && savedPosition < videoDuration

    protected open fun onPlayerReleased() {}

    protected open fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean = false


    /**
     * Records only while a player is adopted and the view is playing, ignoring negative positions;
     * requireView throws once the view is gone, and catchOrNull logs that.
     */
    private fun updateVideoCurrentPosition() {
        catchOrNull(::getUpdatePositionErrorMessage) {
            if (mediaPlayer != null && videoView.isPlaying) {
                val currentPosition = videoView.currentPosition
                if (currentPosition >= 0) {
                    savedPosition = currentPosition
                    requireView().post { onPlaybackPosition(currentPosition) }
                }
            }
        }
    }

    internal open fun onLayoutChanged(view: View, viewSizeChanges: ViewSizeChanges) {
    }

    private fun releasePlayer() {
        stopObserverSafely()
        releaseMediaPlayerSafely()
    }

    protected fun resetPlayer(player: MediaPlayer) {
        // Only the completed player is released; a newer player adopted meanwhile is kept.
        if (mediaPlayer === player) releaseMediaPlayerSafely()
        // The observer is stopped and onPlayerReleased called even when the completed player was
        // not the adopted one.
        stopObserverSafely()
        onPlayerReleased()
    }

    private var videoViewGroup: ViewGroup? = null

    internal lateinit var videoView: VideoView

    /**
     * A missing video_view throws at once; prepare adopts the player, completion resets it and
     * layout changes are forwarded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoViewGroup = view.findViewById(R.id.video_view_group)

        videoView = requireNotNull(view.findViewById<VideoView>(R.id.video_view)).apply {
            setOnErrorListener(::onError)
            setOnPreparedListener { mp ->
                bootstrapMediaPlayer(mp)
            }
            addOnLayoutChangeListener(::onLayoutBoundsChanged)
            setOnCompletionListener { mp ->
                resetPlayer(mp)
            }
        }
    }

    protected fun onLayoutBoundsChanged(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        onLayoutChanged(view, ViewSizeChanges(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom))
    }

    /**
     * Releases any earlier player first, then applies settings before adopting the new one.
     * Example: volume 50 gives setVolume(0.5, 0.5); a saved position of 12000 seeks there, with
     * SEEK_CLOSEST on API 26 and up. A failed setting is logged and the player is still adopted.
     */
    private fun bootstrapMediaPlayer(mediaPlayer: MediaPlayer) {
        releaseMediaPlayerSafely()
        catchOrNull(::getPreSetupErrorMessage) {
            mediaPlayer.isLooping = this@VideoFragment.loopingEnabled
            val decimalVolume = this@VideoFragment.volume * 0.01F
            mediaPlayer.setVolume(decimalVolume, decimalVolume)
            savedPosition.takeIf { it > 0 }?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mediaPlayer.seekTo(it.toLong(), MediaPlayer.SEEK_CLOSEST) else mediaPlayer.seekTo(it)
            }
        }
        this.mediaPlayer = mediaPlayer
        startPositionObserver()
        // compareAndSet lets exactly one prepare consume each duration request.
        if (durationPending.compareAndSet(true, false)) {
            videoDuration = mediaPlayer.duration
            onDurationKnown()
        }
    }

    /**
     * Stops the observer and releases the player before the view itself is torn down.
     */
    override fun onDestroyView() {
        releasePlayer()
        super.onDestroyView()
    }

    private companion object {
        /**
         * Saved positions at or below this count as not yet started for shouldPlay.
         */
        const val VIDEO_START_POSITION = 1

        /**
         * Logs any Exception with the lazily built message and continues; Errors still propagate.
         */
        inline fun catchOrNull(noinline lazyMessage: () -> String, block: () -> Unit) {
            try {
                block()
            } catch (e: Exception) {
                ErrorReporter.ADS.error(e, lazyMessage)
            }
        }

        fun getUpdatePositionErrorMessage() = "Couldn't updateVideoCurrentPosition"

        fun getReleaseErrorMessage() = "Couldn't release MediaPlayer"

        fun getStopObserverErrorMessage() = "Couldn't stop scheduledObserver"

        fun getPreSetupErrorMessage() = "Couldn't pre-setup settings for MediaPlayer"
    }
}
