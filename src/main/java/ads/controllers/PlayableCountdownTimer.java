/*
 * Counts down a playable ad's display in 16 ms steps, writing remaining seconds and a progress
 * value into PlayableAdController and its fragment's views. On finish it sets timerFinished,
 * clears the text of view g, gives g the ic_banner_close drawable and hides h.
 */
package ads.controllers;

import android.os.CountDownTimer;
import android.view.View;

import com.sellevan.city.android.R;

import games.my.mrgs.advertising.internal.f0_2;

import java.util.concurrent.TimeUnit;

import drawable.DrawableLoader;

public final class PlayableCountdownTimer extends CountDownTimer {
    public final PlayableAdController owner;

    @Override
    public void onFinish() {
        PlayableAdController controller = owner;
        controller.timerFinished = true;
        f0_2 fragment = controller.viewRef.get();
        if (fragment != null) {
            DrawableLoader closeIcon = DrawableLoader.create(fragment.getResources(), R.drawable.ic_banner_close, null);
            fragment.g.setText("");
            fragment.g.setBackground(closeIcon);
            fragment.h.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTick(long l) {
        PlayableAdController controller = owner;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(l);
        controller.remainingSeconds = (int) seconds;
        // Progress grows from 0 to 100 over duration seconds: with duration 30 and l 15000,
        // 15000/30000*100 is 50, so progress is 50.
        int progress = 100 - (int) ((float) l / TimeUnit.SECONDS.toMillis(controller.duration) * 100.0F);
        controller.timerFinished = false;
        // The shown number is rounded up: l 14500 gives seconds 14 and the text 15.
        String secondsStr = "" + (seconds + 1L);
        f0_2 fragment = controller.viewRef.get();
        if (fragment != null) {
            fragment.g.setText(secondsStr);
        }

        fragment = controller.viewRef.get();
        if (fragment != null) {
            fragment.h.setProgress(progress);
        }
    }

    public PlayableCountdownTimer(PlayableAdController owner, long millsInFuture) {
        super(millsInFuture, 16L);
        this.owner = owner;
    }
}
