package com.braviria.internal

import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.braviria.R
import compat.ReceiverCompat
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("TooManyFunctions")
internal open class VideoPlayerFragment : Fragment {

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    /**
     * Interval between progress updates, in milliseconds.
     */
    private val updateIntervalMs: Long = 100L

    /**
     * Volume of track playing.
     */
    private var volume: Int = 100

    /**
     * Last non zero volume of track playing.
     */
    private var lastNonZeroVolume: Int = 100

    /**
     * Saved playback position, restored when the player is prepared.
     */
    @Volatile
    internal var savedPosition: Int = -1

    /**
     * Video duration.
     */
    @Volatile
    internal var duration: Int = -1

    /**
     * Video player.
     */
    @Volatile
    internal var mediaPlayer: MediaPlayer? = null

    /**
     * A single background thread polls playback progress every updateIntervalMs. Once shut down,
     * it is recreated by the next prepare.
     */
    @Volatile
    private var executor: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    /**
     * Keeps a later prepare from scheduling a second polling task.
     */
    private val progressScheduled = AtomicBoolean(false)
    /**
     * Set before a new video loads. The next prepare reads the duration once and clears the flag.
     */
    internal val needsDuration = AtomicBoolean(false)

    /**
     * Is muted.
     */
    internal var muted: Boolean = false

    /**
     * Is looping.
     */
    internal var looping: Boolean = false

    /**
     * Video player.
     */
    internal lateinit var videoView: VideoView

    /**
     * Called when position of stream is changed.
     */
    internal open fun onPositionChanged(position: Int) {
        /* do nothing */
    }

    /**
     * Called when volume of track is changed.
     */
    internal open fun onVolumeChanged(oldValue: Int, newValue: Int) {
        /* do nothing */
    }

    /**
     * Called when track is muted.
     */
    internal open fun onMuted() {
        /* do nothing */
    }

    /**
     * Called when track is unmuted.
     */
    internal open fun onUnmuted() {
        /* do nothing */
    }

    /**
     * Called when playback is completed and the player is released.
     */
    internal open fun onPlaybackReleased() {
        /* do nothing */
    }

    /**
     * Called when video duration becomes known.
     */
    internal open fun onDurationKnown() {
        /* do nothing */
    }

    private fun startProgressUpdates() {
        // A shut down executor is replaced first. Only the first call per executor schedules the
        // task. Later prepares rely on the task already running.
        if (executor.isShutdown) {
            executor = Executors.newScheduledThreadPool(1)
            progressScheduled.set(false)
        }
        if (progressScheduled.compareAndSet(false, true)) {
            executor.scheduleWithFixedDelay(
                { tick(this) },
                0L,
                updateIntervalMs,
                TimeUnit.MILLISECONDS
            )
        }
    }

    @Suppress("SwallowedException")
    private fun releasePlayer() {
        try {
            mediaPlayer?.release()
        } catch (e: Exception) {
            ErrorReporter.ADS.report(e) { "Releasing player was failed." }
        } finally {
            // Cleared even when release throws, so a released player is never referenced again.
            mediaPlayer = null
        }
    }

    /**
     * Sets volume of track in percent.
     */
    internal fun setVolumePercent(volumePercent: Int) {
        val oldValue = volume
        try {
            volume = volumePercent
            // Converts percent to the player's 0..1 scale, for example 50 becomes 0.5f.
            val playerValue = volumePercent * 0.01f
            mediaPlayer?.setVolume(playerValue, playerValue)
        } finally {
            // Listeners are told about the change even if setVolume throws.
            onVolumeChanged(oldValue, volumePercent)
            when {
                volumePercent <= 0 && !muted -> {
                    muted = true
                    // Going to zero keeps the previous audible level, so unmuting can restore it.
                    if (oldValue > 0) lastNonZeroVolume = oldValue
                    onMuted()
                }
                volumePercent > 0 && muted -> {
                    muted = false
                    lastNonZeroVolume = volumePercent
                    onUnmuted()
                }
            }
        }
    }

    /**
     * Saves current playback position and notifies about it.
     */
    @Suppress("SwallowedException")
    private fun updateSavedPosition() {
        try {
            // Records only while playing, so a paused view keeps its last saved position.
            mediaPlayer?.takeIf { videoView.isPlaying }?.let {
                val position = videoView.currentPosition
                if (position >= 0) {
                    savedPosition = position
                    // This runs on the executor thread, so the callback is posted to the view's
                    // thread. If the view is gone, requireView throws and the error is reported.
                    requireView().post {
                        onPositionChanged(position)
                    }
                }
            }
        } catch (e: Exception) {
            ErrorReporter.ADS.report(e) { "Updating video progress was failed." }
        }
    }

    internal open fun onError(
        mediaPlayer: MediaPlayer,
        what: Int,
        extra: Int,
    ): Boolean = false

    internal open fun onLayoutChanged(
        view: View,
        newSize: ViewSizeChanges,
    ) {
        /* do nothing */
    }

    /**
     * True only when paused partway, with the saved position past VIDEO_START_POSITION and before
     * the end. An unknown duration of -1 always gives false.
     */
    internal fun shouldResume(): Boolean {
        val currentPosition = videoView.isPlaying
        return !currentPosition &&
                savedPosition > VIDEO_START_POSITION &&
                savedPosition < duration
    }

    override fun onDestroyView() {
        try {
            // Stops scheduling ticks before the player is released below.
            executor.shutdownNow()
        } catch (e: Exception) {
            ErrorReporter.ADS.report(e, ShutdownErrorMessage)
        }
        releasePlayer()
        super.onDestroyView()
    }

    @Suppress("SwallowedException", "NestedBlockDepth")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val player: VideoView =
            requireNotNull(view.findViewById(R.id.video_view))
        with(player) {
            setOnErrorListener(this@VideoPlayerFragment::onError)
            setOnPreparedListener {
                // Releases the previously adopted player before taking the newly prepared one.
                releasePlayer()
                try {
                    it.isLooping = looping
                    val playerVolume = volume * 0.01f
                    it.setVolume(playerVolume, playerVolume)
                    val position = savedPosition
                    // A saved position of 0 or -1 starts playback from the beginning.
                    if (position > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ReceiverCompat.seekPlayerTo(
                                it,
                                position
                            )
                        } else {
                            it.seekTo(position)
                        }
                    }
                } catch (e: Exception) {
                    ErrorReporter.ADS.report(e, SeekErrorMessage)
                }
                // Adopted even if setting it up failed, so playback still proceeds.
                mediaPlayer = it
                startProgressUpdates()
                // The duration is read only on the first prepare after a new video is set.
                if (needsDuration.compareAndSet(true, false)) {
                    this@VideoPlayerFragment.duration = it.duration
                    onDurationKnown()
                }
            }
            addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                onLayoutChanged(
                    v,
                    ViewSizeChanges(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                )
            }
            setOnCompletionListener {
                // Releases only when the reference still points at the finished player, so a newer
                // player is kept.
                if (mediaPlayer === it) {
                    releasePlayer()
                }
                try {
                    // Completion stops progress polling until the next prepare.
                    executor.shutdownNow()
                } catch (e: Exception) {
                    ErrorReporter.ADS.report(e, ShutdownErrorMessage)
                }
                onPlaybackReleased()
            }
        }
        videoView = player
    }

    private companion object {
        /**
         * Start position of video.
         */
        const val VIDEO_START_POSITION = 1

        private fun tick(self: VideoPlayerFragment) {
            // A detached fragment shuts the executor down from within the tick and skips the
            // update.
            if (self.isDetached && !self.executor.isShutdown) {
                try {
                    self.executor.shutdownNow()
                } catch (e: Exception) {
                    ErrorReporter.ADS.report(e, ShutdownErrorMessage)
                }
                return
            }
            self.updateSavedPosition()
        }
    }
}
