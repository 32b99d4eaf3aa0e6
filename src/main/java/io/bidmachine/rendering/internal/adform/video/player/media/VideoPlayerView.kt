/*
 * A full-size view holding an aspect-ratio-aware TextureView that shows a MediaPlayer's output.
 * SurfaceListener with type 0 stores here the Surface built from the texture. setMediaPlayer swaps
 * players by detaching the surface from the old player, matching the aspect ratio to the new one
 * and reattaching the stored surface.
 */
package io.bidmachine.rendering.internal.adform.video.player.media

import android.content.Context
import android.media.MediaPlayer
import android.view.Gravity
import android.view.Surface
import android.widget.FrameLayout
import widget.AspectRatioTextureView

internal class VideoPlayerView(context: Context) : FrameLayout(context) {

    var listener: ShowCallback? = null
    @JvmField
    var mediaPlayer: MediaPlayer? = null
    var surface: Surface? = null

    val textureView: AspectRatioTextureView = AspectRatioTextureView(context).also {
        it.setSurfaceTextureListener(SurfaceListener(this, 0))
    }

    init {
        // Fills the frame (-1 is MATCH_PARENT) and is centered.
        addView(textureView, LayoutParams(-1, -1, Gravity.CENTER))
    }

    /**
     * Returns null when setSurface throws or when no player is set.
     */
    fun setSurfaceSafely(surface: Surface?): Unit? {
        return runCatching {
            mediaPlayer?.setSurface(surface)
        }.getOrNull()
    }

    fun setMediaPlayer(player: MediaPlayer?) {
        setSurfaceSafely(null)
        mediaPlayer = player
        player?.also {
            // Before the video size is known, width and height can both be 0, which gives 0f/0f =
            // NaN; the size-changed listener then supplies the ratio later.
            setVideoAspectRatio(it.videoWidth.toFloat() / it.videoHeight)
            it.setOnVideoSizeChangedListener(VideoSizeChangedListener(this, 0))
        }
        setSurfaceSafely(surface)
    }

    fun setVideoAspectRatio(aspectRatio: Float) {
        textureView.setVideoAspectRatio(aspectRatio)
    }
}
