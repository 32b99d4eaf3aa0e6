/*
 * Drives the on-screen countdown of a VideoPlayer. Every 16 ms it writes the remaining seconds
 * into the fragment's f and a 0–100 remaining percentage into its h, and on finish it calls
 * showCloseButton. Ticks do nothing once the controller is completed.
 */
package ads.controllers;

import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.advertising.internal.VideoAdsFragment;

import java.util.concurrent.TimeUnit;

public final class ProgressCountDownTimer extends CountDownTimer {

    public final VideoPlayer controller;

    public ProgressCountDownTimer(@NonNull VideoPlayer controller, long millisInFuture) {
        // A 16 ms interval gives roughly 60 ticks a second, so the progress value updates smoothly
        // rather than once per second.
        super(millisInFuture, 16);
        this.controller = controller;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (controller.completed) return;

        final long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

        float currentTime = (float) millisUntilFinished;
        float maxTime = (float) TimeUnit.SECONDS.toMillis(controller.durationSeconds);

        // The percentage is of time remaining, not elapsed: 7500 ms left of a 10-second duration
        // gives 7500 / 10000 * 100 = 75.
        int progress = (int) (currentTime / maxTime * 100);

        controller.buttonHidden = false;

        @Nullable VideoAdsFragment fragment;

        //setCloseButtonText
        fragment = controller.fragmentRef.get();
        if (null != fragment) {
            // toSeconds rounds down, so adding one makes 7500 ms show as "8" and keeps the last
            // partial second from showing "0".
            final String text = seconds + 1 + "";
            fragment.f.setText(text);
        }

        //setProgress
        fragment = controller.fragmentRef.get();
        if (null != fragment) {
            fragment.h.setProgress(progress);
        }
    }

    @Override
    public void onFinish() {
        controller.showCloseButton();
    }
}
