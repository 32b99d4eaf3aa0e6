/*
 * Drives a playable ad's countdown for a PlayableAdsController in one of two modes fixed by the
 * constructor. Mode 0 ticks every 16 ms. On each tick it writes seconds left, a progress percent
 * and the finished flag to the controller, and refreshes the label and progress on the object in
 * adViewRef. When it finishes, it swaps the label for a close icon. Mode 1 ticks at an interval
 * the caller gives and keeps the controller's elapsedSeconds equal to the whole seconds left. When
 * it finishes, it zeroes that value and reports a show through the CampaignHandler.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;

import com.sellevan.city.android.R;

import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.internal.o_2;

import java.lang.ref.Reference;
import java.util.concurrent.TimeUnit;

import text.StringBuilders;
import tracking.CampaignHandler;
import vectors.CompatVectorDrawable;

public final class AdCountdownTimer extends CountDownTimer {
    public final int mode;
    public final PlayableAdsController controller;

    public AdCountdownTimer(PlayableAdsController player, long durationSeconds) {
        super(durationSeconds, 16);
        this.mode = 0;
        this.controller = player;
    }

    public AdCountdownTimer(PlayableAdsController player, long duration, long secs) {
         super(duration, secs);
        this.mode = 1;
        this.controller = player;
    }

    @Override
    final public void onTick(long millisUntilFinished) {
        switch(this.mode) {
            case 0:
                PlayableAdsController player = this.controller;
                long secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                player.secondsRemaining = (int) secondsLeft;
                // This is the percent of the controller's duration already used. With
                // durationSeconds 10 and 4000 ms left, 4000/10000*100 = 40, so progress is 60.
                int progress = 100 - (int) ((float) millisUntilFinished / TimeUnit.SECONDS.toMillis(player.durationSeconds) * 100.0F);
                player.finished = false;
                // toSeconds truncates, so adding 1 makes 4500 ms read as 5 and the last second
                // read as 1 rather than 0.
                String seconds = StringBuilders.build(secondsLeft + 1L, "", new StringBuilder());
                Reference fragmentRef = player.adViewRef;
                o_2 fragment = (o_2) fragmentRef.get();
                if (fragment != null) {
                    fragment.e.setText(seconds);
                }
                // The weak referent is read again because it can be cleared between the two gets.
                fragment = (o_2) fragmentRef.get();
                if (fragment != null) {
                    fragment.f.setProgress(progress);
                }
            break;
            default:
                int elapsedSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                this.controller.elapsedSeconds = elapsedSeconds;
        }
    }

    @Override
    final public void onFinish() {
        switch(this.mode) {
            case 0:
                PlayableAdsController player = this.controller;
                player.finished = true;
                o_2 fragment = (o_2) player.adViewRef.get();
                if (fragment != null) {
                    Drawable play = CompatVectorDrawable.create(fragment.getResources(), R.drawable.ic_banner_close, null);
                    fragment.e.setText("");
                    fragment.e.setBackground(play);
                    // 4 is View.INVISIBLE, so the bar keeps its layout space while hidden.
                    fragment.f.setVisibility(4);
                }
            break;
            default:
                this.controller.elapsedSeconds = 0;
                CampaignHandler handler = this.controller.campaignHandler;

                if (handler != null) {
                    Context context = MRGService.getAppContext();
                    handler.trackShow(context);
                }
        }
    }
}
