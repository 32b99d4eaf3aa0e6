/*
 * Once MediaPlayer preparation completes, seeks to the 1 ms position, then calls the VideoPlayer's
 * onStart.
 */
package io.bidmachine.rendering.internal.adform.video.player.media

import android.media.MediaPlayer

internal class PreparedListener(val videoPlayer: VideoPlayer) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        mp.seekTo(1)
        videoPlayer.onStart()
    }

}
