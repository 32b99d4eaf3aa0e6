/*
 * Completes video setup once the player is prepared. It stores the player on the VideoPlayer
 * controller, seeks to the saved position, shows the mute button and fills in the duration if it
 * is unknown. Unless playback has completed or closing is already enabled, it shows the close
 * button and starts a ProgressCountDownTimer. The timer uses closeDelaySeconds when positive and
 * otherwise the video length. The progress timer is then started if present.
 */
package games.my.mrgs.advertising.internal;

import android.media.MediaPlayer;
import android.view.View;

import controllers.ProgressCountDownTimer;
import controllers.VideoPlayer;

import games.my.mrgs.MRGSLog;

import java.util.concurrent.TimeUnit;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

   public final VideoPlayer videoController;

   public VideoPreparedListener(VideoPlayer vc) {
      videoController = vc;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      videoController.mediaPlayer = mp;
      // The seek-complete listener is attached before seekTo, so the completion of this seek
      // reaches the controller.
      videoController.mediaPlayer.setOnSeekCompleteListener(videoController);
      if (videoController.mediaPlayer != null) {
         try {
            videoController.mediaPlayer.seekTo(videoController.seekPosition);
         } catch (Exception e) {
            MRGSLog.vp("seekTo: " + e.getMessage());
         }
      }
      // The fragment reference can yield null, and then the UI updates are skipped.
      VideoAdsFragment fragment = videoController.fragmentRef.get();
      if (fragment != null) {
         fragment.muteButton.setVisibility(View.VISIBLE);
      }

      if (videoController.durationSeconds == 0) {
         // For example, 12500 ms gives ceil(12.5) = 13 seconds. The float division keeps the
         // fraction, so partial seconds round up.
         videoController.durationSeconds = (int) Math.ceil(mp.getDuration() / 1000f);
      }


      if (!videoController.completed && !videoController.closeEnabled) {
         if (videoController.durationSeconds > 0) {
            // TimeUnit.SECONDS.toSeconds returns its argument unchanged, so seconds is simply
            // closeDelaySeconds or durationSeconds.
            int seconds = videoController.closeDelaySeconds > 0 ? (int) TimeUnit.SECONDS.toSeconds(videoController.closeDelaySeconds) : (int) TimeUnit.SECONDS.toSeconds(videoController.durationSeconds);

            // An existing timer is reused, so a repeated prepare keeps the original countdown
            // length.
            if (videoController.closeTimer == null) {
               videoController.closeTimer = new ProgressCountDownTimer(videoController, TimeUnit.SECONDS.toMillis(seconds));
            }

            fragment = videoController.fragmentRef.get();
            if (fragment != null) {
               fragment.closeButton.setVisibility(View.VISIBLE);
            }

            videoController.closeTimer.start();
         }
      }

      if (videoController.progressTimer != null) videoController.progressTimer.start();


   }
}
