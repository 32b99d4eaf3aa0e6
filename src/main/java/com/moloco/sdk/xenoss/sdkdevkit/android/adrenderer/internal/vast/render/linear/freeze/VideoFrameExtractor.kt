package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.scheduling.dispatcherProvider
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Extracts freeze-frame images from local video files.
 *
 * Uses [MediaMetadataRetriever] to seek to the requested position and decode a frame.
 * The blocking retriever calls run on the injected [ioDispatcher]
 * (defaulting to the SDK's IO dispatcher).
 */
internal class VideoFrameExtractor(
    private val ioDispatcher: CoroutineContext = dispatcherProvider().io,
) : Transport {

    /**
     * Opens a [MediaMetadataRetriever] for [mediaPath], seeks to [positionMs], and returns
     * the decoded frame as a [Bitmap]. Returns `null` if extraction fails.
     */
    override suspend fun extractFrame(mediaPath: String, positionMs: Long): Bitmap? =
        withContext(ioDispatcher) {
            // A new retriever per call, released in finally, so no native decoder is held between
            // extractions.
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(mediaPath)
                val option = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // API 27+: the frame closest to the target, not necessarily a keyframe.
                    MediaMetadataRetriever.OPTION_CLOSEST
                } else {
                    // Below API 27: the sync (key) frame closest to the target.
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                }
                // getFrameAtTime expects microseconds.
                retriever.getFrameAtTime(positionMs * 1_000L, option)
            } catch (e: Exception) {
                // Any exception from opening or decoding, such as an unreadable path, is logged
                // and becomes null; a null from getFrameAtTime is returned without logging.
                MolocoLogger.warn(TAG, "Failed to extract freeze frame at ${positionMs}ms", e)
                null
            } finally {
                // runCatching keeps a failing release from throwing out of finally and replacing
                // the frame or null already chosen.
                runCatching { retriever.release() }
            }
        }

    private companion object {
        const val TAG = "VideoFrameExtractor"
    }
}
