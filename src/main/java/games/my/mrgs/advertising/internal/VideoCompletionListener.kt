package games.my.mrgs.advertising.internal

import android.media.MediaPlayer
import android.view.View
import advertising.playable.VideoAdsController
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService

/**
 * Sets the complete flag.
 * When a campaign image is loaded, hides the mute button, shows the image and fades out the video.
 * Shows the close button, sends complete tracking links once,
 * cancels the timer and resets the player state.
 */
class VideoCompletionListener(val state: VideoAdsController) : MediaPlayer.OnCompletionListener {
    /**
     * The complete flag is set first, before any view work, so it holds even when the view is
     * gone.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        state.stopped = true
        // viewRef is read again before each step and checked for null, because the view can be
        // released at any time.
        if (state.stopRequested) {
            val muteHolder = state.viewRef.get()
            if (muteHolder != null) {
                muteHolder.muteButton.setVisibility(View.INVISIBLE)
            }
            val imageHolder = state.viewRef.get()
            if (imageHolder != null && state.stopRequested) {
                imageHolder.imageView.setVisibility(View.VISIBLE)
            }
            val videoHolder = state.viewRef.get()
            if (videoHolder != null) {
                // A 20 ms fade, after which the listener hides the video view.
                videoHolder.videoView.animate()
                    .alpha(0f)
                    .setDuration(20)
                    .setListener(HideOnAnimationEndListener(videoHolder))
            }
        }

        val closeHolder = state.viewRef.get()
        if (closeHolder != null) {
            closeHolder.closeButton.setVisibility(View.VISIBLE)
        }
        state.showCloseButton()

        val tracker = state.statTracker
        if (tracker != null) {
            val context = MRGService.getAppContext()
            // getAndSet queues the complete links only once, even if completion fires again.
            if (!tracker.completeSent.getAndSet(true)) {
                MRGSLog.d("Cross-promo completeTrackingLinks.")
                AdvertisingUtils.getAdvertisingStorage().addLinks(
                    context,
                    ArrayList(tracker.campaign.completeTrackingLinks)
                )
            }
        }
        state.cancelTimer()

        // The player and position are cleared, so a later start begins from position 0.
        state.mediaPlayer = null
        state.lastPosition = 0
    }
}
