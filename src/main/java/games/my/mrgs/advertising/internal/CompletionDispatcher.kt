/*
 * Reacts to the end of media playback, choosing the handler by kind. Kind 0 drives a
 * VideoAdsController: it marks the video finished, swaps to the companion image when one is shown,
 * reveals the close button and queues the campaign's complete tracking links once. It then cancels
 * the close timer and clears the player and its position. Any other kind passes the player to the
 * target's own handler.
 */
package games.my.mrgs.advertising.internal

import ads.VideoAdsController
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import androidx.appcompat.widget.d_2
import com.braviria.internal.k8_2
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService

class CompletionDispatcher(val target: Any, val kind: Int) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        when (kind) {
            0 -> {
                val controller = target as VideoAdsController
                controller.videoFinished = true
                // With a companion shown, the mute button is hidden, the image is revealed and the
                // video fades to alpha 0 over 20 ms.
                if (controller.companionShown) {
                    controller.fragmentRef.get()?.muteButton?.setVisibility(View.INVISIBLE)
                    if (controller.companionShown) {
                        controller.fragmentRef.get()?.imageView?.setVisibility(View.VISIBLE)
                    }
                    val fragment = controller.fragmentRef.get()
                    if (fragment != null) {
                        fragment.videoView.animate().alpha(0f).setDuration(20)
                            .setListener(d_2(fragment, 1))
                    }
                }
                // The close button is shown whether or not a companion is present.
                controller.fragmentRef.get()?.closeButton?.setVisibility(View.VISIBLE)
                controller.showCloseButton()
                // End of the video - send request to tracking link
                val tracker = controller.tracker
                if (tracker != null) {
                    val context: Context = MRGService.getAppContext()
                    // Only the first completion for this tracker queues the links, because
                    // getAndSet returns the flag's previous value.
                    if (!tracker.completeTracked.getAndSet(true)) {
                        MRGSLog.d("Cross-promo completeTrackingLinks.")
                        val storage = AdvertisingUtils.getStorage()
                        val campaign = tracker.campaign
                        val list = ArrayList(campaign.completeTrackingLinks)
                        storage.addLinks(context, list)
                    }
                }
                controller.cancelCloseTimer()
                // Drops the finished player and resets the stored position to 0.
                controller.mediaPlayer = null
                controller.lastPosition = 0
            }
            // Kinds 1 and above only forward the callback to the target, cast to the type that
            // kind expects.
            1 -> com.vungle.ads.internal.ui.view.d_2.b(target as com.vungle.ads.internal.ui.view.d_2, mediaPlayer)
            else -> (target as k8_2).a(mediaPlayer)
        }
    }
}
