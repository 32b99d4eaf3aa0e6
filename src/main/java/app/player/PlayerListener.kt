/*
 * Forwards player callbacks to the VideoPlayerView it was built with, one view method per event.
 */
package app.player

import af.k0_2
import af.l0_2
import io.bidmachine.media3.common.PlaybackException
import io.bidmachine.util.p_2

class PlayerListener(
    @JvmField val view: VideoPlayerView,
) : k0_2 {

    /**
     * p_2.l0 converts the error first; once the view has started it goes to onPlaybackError,
     * before that to onError.
     */
    override fun i(error: PlaybackException) {
        val converted = p_2.l0(error)
        if (view.started) {
            view.onPlaybackError(converted)
            return
        }
        view.onError(converted)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) view.resume() else view.pause()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Only state values 3 and 4 reach the view; every other value is ignored.
        when (playbackState) {
            3 -> view.onStart()
            4 -> view.onComplete()
        }
    }

    override fun onVolumeChanged(volume: Float) {
        view.onVolumeChanged(volume)
    }

    override fun t(
        oldPosition: l0_2,
        newPosition: l0_2,
        reason: Int,
    ) {
        view.onProgress(newPosition.f)
    }
}
