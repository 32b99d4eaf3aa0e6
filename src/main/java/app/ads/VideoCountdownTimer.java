/*
 * Runs a video ad's countdown for a VideoAdsController in one of two modes chosen by the
 * constructor. Mode 0 ticks every 16 ms and skips ticks while the controller is paused. Otherwise
 * it updates the countdown label and progress on the object in fragmentRef, and it asks the
 * controller to show its close button when done. Mode 1 ticks at an interval the caller gives and
 * keeps elapsedSeconds equal to the whole seconds left. When it finishes, it zeroes that value and
 * hands the player position to the tracker.
 */
package app.ads;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.internal.v;
import games.my.mrgs.advertising.internal.w_2;

import java.lang.ref.Reference;
import java.util.concurrent.TimeUnit;

import text.StringBuilders;

public final class VideoCountdownTimer extends CountDownTimer {
    public final VideoAdsController controller;
    public final int mode;

    public VideoCountdownTimer(VideoAdsController controller, long durationSeconds) {
        super(durationSeconds, 16L);
        this.mode = 0;
        this.controller = controller;
    }

    public VideoCountdownTimer(VideoAdsController controller, long duration, long secs) {
        super(duration, secs);
        this.mode = 1;
        this.controller = controller;
    }

    public final void onTick(long millisUntilFinished) {
        int elapsed;
        Reference fragmentRef;
        float percentage;
        fragmentRef = this.controller.fragmentRef;
        int budgetSeconds = this.controller.durationSeconds;
        switch(this.mode) {
            case 0:
                VideoAdsController controller = this.controller;
                // A paused tick changes nothing, but CountDownTimer keeps counting real time, so
                // the timer can still finish while paused.
                if(controller.paused) return;
                {
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        // This is the remaining share of the controller's duration, so the bar
                        // shrinks: 4000 ms left of 10 s gives 40.
                        percentage = (float)millisUntilFinished / (float) TimeUnit.SECONDS.toMillis((long) budgetSeconds) * 100.0F;
                        controller.closeButtonShown = false;
                        // Truncated seconds plus 1, so 4500 ms shows 5.
                        String secondsText= StringBuilders.build(seconds + 1L, "", new StringBuilder("")) ;
                        v frag = (v) fragmentRef.get();
                        if(frag != null)
                        {
                            frag.d.setText(secondsText);
                        }

                        frag = (v)fragmentRef.get();
                        if(frag != null) {
                            frag.f.setProgress(((int)percentage));
                            return;
                        } }  return;
            default:
                elapsed = (int)TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                VideoAdsController player = this.controller;
                player.elapsedSeconds = elapsed;
        }
    }

    public final void onFinish() {
        switch(this.mode) {
            case 0:
                this.controller.showCloseButton();
                break;
            default:
                VideoAdsController controller = this.controller;
                controller.elapsedSeconds = 0;
                w_2 tracker = controller.tracker;
                if (tracker != null) {
                 Context context = MRGService.getAppContext();
                 long startPosition = 0L;
                 MediaPlayer player = controller.mediaPlayer;
                 if (player != null) {
                  int currentPosition = 0;
                 try {
                     // If the player throws in its current state, lastPosition is used instead.
                     // With no player at all, the position stays 0.
                     currentPosition = player.getCurrentPosition();
                 } catch (Throwable e1) {
                     currentPosition = controller.lastPosition;
                 }

                 startPosition = currentPosition;
             }

          tracker.c(context, startPosition, true);
            }
        }
    }
}
