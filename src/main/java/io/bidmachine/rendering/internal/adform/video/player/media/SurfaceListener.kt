/*
 * Routes TextureView surface events to one of two host views, chosen by the type code given at
 * construction: 0 means the view is a VideoPlayerView, and any other value means a VastView, so
 * the casts throw ClassCastException on a mismatch. When a texture becomes available, a new
 * Surface wraps it and is handed to the host. When the texture is destroyed, the host's Surface is
 * released. For VastView the listener also drives playback: it starts or resumes when the surface
 * appears and pauses when the surface goes away.
 */
package io.bidmachine.rendering.internal.adform.video.player.media

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import io.bidmachine.iab.vast.activity.VastView
import app.cache.VastLogger

class SurfaceListener(private val view: ViewGroup, private val type: Int) : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        when(type) {
            0 -> {
                val v = view as VideoPlayerView
                val surface = Surface(texture)
                v.setSurfaceSafely(surface)
                v.surface = surface
            }
            else -> {
                val v = view as VastView
                VastLogger.debug(v.logTag, "onSurfaceTextureAvailable")
                v.surface = Surface(texture)
                v.surfaceAvailable = true
                // A start requested before any surface existed takes priority; otherwise a player
                // that is already prepared is reattached to the new surface and resumed.
                if (v.pendingStart) {
                    v.pendingStart = false
                    v.startPlayback("onSurfaceTextureAvailable")
                } else if (v.isPlayerPrepared()) {
                    v.mediaPlayer.setSurface(v.surface)
                    v.resumePlayback()
                }
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        when(type) {
            0 -> {

            }
            else -> VastLogger.debug((view as VastView).logTag, "onSurfaceTextureSizeChanged: %d/%d", width, height)
        }
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        when(type) {
            0 -> {
                val v = view as VideoPlayerView
                v.listener?.onSurfaceDestroyed()
                v.surface?.release()
            }
            else -> {
                val v = view as VastView
                VastLogger.debug(v.logTag, "onSurfaceTextureDestroyed")
                // The surface is taken and cleared first, and the player is detached from it
                // before the release below, so playback never targets a released surface.
                val surface = v.surface
                v.surface = null
                v.surfaceAvailable = false
                if (v.isPlayerPrepared()) {
                    v.mediaPlayer.setSurface(null)
                    v.pausePlayback()
                }
                surface?.release()
            }
        }
        // Returning true lets TextureView release the SurfaceTexture.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
        when(type) {
            0 -> {

            }
        }
    }

    private fun handleTexture(texture: SurfaceTexture) {

    }
}
