/*
 * Handles the end of video playback for one of two hosts, chosen by kind. For the advertising
 * activity it ends skipping, swaps the video for the image when there is one, and shows the close
 * button positioned over the visible view. For a VideoAdsController it fades out the video if a
 * stop was requested and shows the close button. It then queues the campaign's complete tracking
 * links once per tracker through completeSent, and finally clears the player and the position.
 */
package games.my.mrgs.advertising.internal

import android.media.MediaPlayer
import android.util.Log
import android.view.View
import advertising.playable.VideoAdsController
import games.my.mrgs.MRGService

/**
 * OnCompletionListener that dispatches on [kind]: 0 for the advertising activity,
 * any other value for the video ads controller.
 */
class AdCompletionListener(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : MediaPlayer.OnCompletionListener {
    /**
     * Any kind other than 0 casts target to VideoAdsController; a mismatched target throws
     * ClassCastException.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        when (kind) {
            0 -> activity(target as MRGSAdvertisingActivity)
            else -> fragment(target as VideoAdsController)
        }
    }

    private fun activity(host: MRGSAdvertisingActivity) {
        // Turned off first, so the video can no longer be skipped once it has ended.
        host.skippable = false
        val photo = host.imageView
        if (photo != null) {
            host.videoView.visibility = View.GONE
            host.muteButton.visibility = View.GONE
            photo.visibility = View.VISIBLE
            // The close button is placed against the image when one exists, otherwise against the
            // video view.
            host.positionCloseButton(photo, host.closeButton)
        } else {
            host.positionCloseButton(host.videoView, host.closeButton)
        }
        host.closeButton.visibility = View.VISIBLE
    }

    private fun fragment(state: VideoAdsController) {
        state.stopped = true
        // The preview and the fade happen only when a stop was requested; otherwise the video view
        // stays as it is.
        if (state.stopRequested) {
            state.viewRef.get()?.let { it.muteButton.visibility = View.INVISIBLE }
            // Video finished: reveal the preview banner, fade out the video.
            val owner = state.viewRef.get()
            // viewRef is read again on each access, so every access is null-checked on its own.
            if (owner != null && state.stopRequested) {
                owner.imageView.visibility = View.VISIBLE
            }
            state.viewRef.get()?.let {
                // A 20 ms fade to transparent. HideOnAnimationEndListener receives the view owner.
                it.videoView.animate().alpha(0f)
                    .setDuration(20)
                    .setListener(HideOnAnimationEndListener(it))
            }
        }
        val fragment = state.viewRef.get()
        fragment?.let { it.closeButton.visibility = View.VISIBLE }
        state.showCloseButton()
        val tracker = state.statTracker
        if (tracker != null) {
            val appCtx = MRGService.getAppContext()
            // getAndSet makes sure the links are queued only once per tracker, even if completion
            // fires again.
            if (!tracker.completeSent.getAndSet(true)) {
                Log.w("Cross-promo", "CompleteTrackingLinks.")
                // The loop only logs whether each link is valid. addLinks below receives the full
                // unfiltered copy, invalid links included.
                for (link in ArrayList(tracker.campaign.completeTrackingLinks)) {
                    if (android.util.Patterns.WEB_URL.matcher(link).matches()) {
                        Log.w("Cross-promo", "CompleteTrackingLinks will be sent: $link.")
                    } else {
                        Log.w("Cross-promo", "CompleteTrackingLinks error, invalid link: $link.")
                    }
                }
                AdvertisingUtils.getAdvertisingStorage().addLinks(appCtx, ArrayList(tracker.campaign.completeTrackingLinks))
            }
        }
        // The player and position are reset after tracking, whether or not the links were sent.
        state.mediaPlayer = null
        state.lastPosition = 0
    }

}
