/*
 * Handles taps on the advertising activity's buttons. Flag 0 closes the activity through
 * finishWithCallback(false, false), and any other flag toggles sound. Unmuting is left to the
 * activity's restoreSound. Muting records the music-stream volume in the activity's savedVolume
 * and then sets the volume to zero.
 */
package games.my.mrgs.advertising.internal;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;

import com.sellevan.city.android.R;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public final class AdvertClickListener implements View.OnClickListener {

   public final int flag;
   public final MRGSAdvertisingActivity activity;

   public AdvertClickListener(MRGSAdvertisingActivity ac, int fl) {
      flag = fl;
      activity = ac;
   }

   @Override
   public void onClick(View v) {
      switch (flag) {
         case 0:
            activity.finishWithCallback(false, false);
            break;
         default:
            if (activity.muted) {
               activity.restoreSound();
            } else {
               // The muted flag is set even when there is no mute button or audio manager, so the
               // next tap always goes to restoreSound.
               activity.muted = true;
               if (activity.muteButton != null) {
                  Drawable off = VectorDrawableCompat.create(activity.getResources(),  R.drawable.ic_banner_sound_off, null);
                  activity.muteButton.setImageDrawable(off);
               }
               if (activity.audioManager != null) {
                  // The volume must be read before it is zeroed, or savedVolume would hold 0.
                  // Flags of 0 show no system volume UI.
                  activity.savedVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                  activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
               }
            }
            break;
      }
   }
}
