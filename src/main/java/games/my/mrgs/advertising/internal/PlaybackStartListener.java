/*
 * When the media player is ready, starts an AutoCloseTimer once the campaign's sendTime share of
 * the clip length has passed, but only if sendTime is positive.
 */
package games.my.mrgs.advertising.internal;

import android.media.MediaPlayer;

public final class PlaybackStartListener implements MediaPlayer.OnPreparedListener {
   public final MRGSAdvertisingActivity activity;

   public PlaybackStartListener(MRGSAdvertisingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      final int duration = mp.getDuration();

      final double sendTime = activity.campaign.sendTime;
      if (sendTime > 0) {
         // For example, a 20000 ms clip with sendTime 0.5 gives 10000, truncated to int. Both
         // timer arguments receive that value.
         final long closeDelayInterval = (int)(duration * sendTime);
         new AutoCloseTimer(activity, closeDelayInterval, closeDelayInterval).start();
      }
   }
}
