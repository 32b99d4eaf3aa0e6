/*
 * Adapts a platform MediaPlayer to the BaseVideoPlayer contract and renders it in a
 * VideoPlayerView. Each loaded video gets a fresh MediaPlayer, which carries prepared, error, seek
 * and completion listeners that call back into this object. The old player has its listeners
 * removed and is muted at once, while its reset and release run on a coroutine scope shared by
 * every instance. startPlayer only begins asynchronous preparation; the prepared callback then
 * calls onStart. release tears down audio focus, the quartile tracker and the view's surface, and
 * releases the player last.
 */
package io.bidmachine.rendering.internal.adform.video.player.media

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import io.bidmachine.rendering.internal.HttpRequestData
import io.bidmachine.util.AdLoadException
import io.bidmachine.util.Cancelable
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import threading.MainHandler
import app.video.BaseVideoPlayer

internal class VideoPlayer(context: Context) : BaseVideoPlayer(context) {

    private val appContext = context.applicationContext

    /**
     * Initialised before playerView below, because property initialisers run in declaration order
     * and the view binds to this player during its own construction.
     */
    private var mediaPlayer = createMediaPlayer()

    override fun readPosition(): Long {
        return mediaPlayer.currentPosition.toLong()
    }

    /**
     * The same level goes to both channels, so 0.5f sets left and right to 0.5.
     */
    override fun applyVolume(volume: Float) {
        mediaPlayer.setVolume(volume, volume)
    }

    override fun seekTo(position: Long) {
        mediaPlayer.seekTo(position.toInt())
    }

    override fun getPlaybackPosition(): Long {
        return mediaPlayer.getDuration().toLong()
    }

    /**
     * The old player is dropped first, then the stored volume is carried over and the view is
     * rebound to the new player before the field is swapped.
     */
    override fun loadVideo(videoUri: Uri) {
        releasePlayer(mediaPlayer)
        val player = createMediaPlayer()
        player.setVolume(volume, volume)
        player.setDataSource(appContext, videoUri)
        playerView.setMediaPlayer(player)
        mediaPlayer = player
    }

    /**
     * Last volume set through setVolume, where 1 is full volume; loadVideo reapplies it to each
     * new player.
     */
    private var volume = 1f

    override fun getVolume(): Float {
        return volume
    }

    override fun setVolume(volume: Float) {
        this.volume = volume
        applyVolume(volume)
        onVolumeChanged(volume)
    }

    /**
     * The steps run in order: the listener is cleared, focus and tracker are stopped, the view's
     * surface is detached from the player and released, and the player itself is released last.
     */
    override fun release() {
        playerListener = null
        val focusManager = audioFocusManager
        focusManager.enabled.set(false)
        focusManager.release()
        val tracker = quartileTracker
        tracker.running.set(false)
        // Cancel the tracker if it supports it and drop any pending posts of it.
        val task: Any = tracker
        // Any failure from cancel is swallowed so teardown continues.
        try {
            if (task is Cancelable) {
                task.cancel(true)
            }
        } catch (e: Throwable) {
        }
        MainHandler.handler.removeCallbacks(tracker)
        val view = playerView
        view.setSurfaceSafely(null)
        view.surface?.release()
        view.surface = null
        view.mediaPlayer = null
        // Clearing the view's player and texture listener stops later surface events from reaching
        // this player.
        view.textureView.setSurfaceTextureListener(null)
        releasePlayer(mediaPlayer)
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    override fun stopTimer() {
        mediaPlayer.pause()
    }

    public override fun play() {
        mediaPlayer.start()
    }

    public override fun onPlay() {
        play()
        resume()
    }

    public override fun startPlayer() {
        mediaPlayer.prepareAsync()
    }

    public override fun prepareSource() {
        mediaPlayer.stop()
    }

    private fun createMediaPlayer(): MediaPlayer {
        val player = MediaPlayer()
        player.setLooping(false)
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build()
        )
        player.setOnPreparedListener(PreparedListener(this))
        player.setOnErrorListener(ErrorListener(this, 0))
        player.setOnSeekCompleteListener(SeekCompleteListener(this))
        player.setOnCompletionListener(CompletionListener(this, 0))
        return player
    }

    private val playerView: VideoPlayerView = VideoPlayerView(context).apply {
        this.listener = object : ShowCallback {
            override fun onSurfaceDestroyed() {
                // isPlaying can throw when the player is in an invalid state, which is treated as
                // not playing, so a lost surface counts as a playback error only during active
                // playback.
                val playing = try {
                    this@VideoPlayer.isPlaying()
                } catch (e: Exception) {
                    false
                }
                if (playing) {
                    this@VideoPlayer.onPlaybackError(AdLoadException("Surface Destroyed"))
                }
            }
        }
        this.setMediaPlayer(this@VideoPlayer.mediaPlayer)
    }

    public override fun getView(): View {
        return playerView
    }

    public override fun stopPlayback() {
        stopTimer()
        pause()
    }

    companion object {

        /**
         * Shared by all instances; SupervisorJob keeps one failed release from cancelling the
         * others, and HttpRequestData's coroutine context is added to it.
         */
        private val releaseScope = CoroutineScope(
            CoroutineName("MediaPlayerReleaseProcess") + SupervisorJob() +
                HttpRequestData.instance.coroutineContext()
        )

        /**
         * Listeners are detached and the player is muted synchronously, so the dropped player
         * stops reporting and sounding at once. Reset and release are launched on releaseScope
         * instead of running inline, and each is guarded separately so a failing reset still lets
         * release run.
         */
        private fun releasePlayer(mediaPlayer: MediaPlayer) {
            mediaPlayer.setOnPreparedListener(null)
            mediaPlayer.setOnErrorListener(null)
            mediaPlayer.setOnSeekCompleteListener(null)
            mediaPlayer.setOnCompletionListener(null)
            mediaPlayer.setOnVideoSizeChangedListener(null)
            kotlin.runCatching {
                mediaPlayer.setVolume(0f, 0f)
            }
            releaseScope.launch {
                runCatching {
                    mediaPlayer.reset()
                }
                runCatching {
                    mediaPlayer.release()
                }
            }
        }
    }
}
