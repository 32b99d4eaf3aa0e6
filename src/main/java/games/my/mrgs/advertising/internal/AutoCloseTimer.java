/*
 * When the countdown expires, sends the campaign callback through the activity with false. Ticks
 * do nothing, so only the total duration matters.
 */
package games.my.mrgs.advertising.internal;

import android.os.CountDownTimer;

public final class AutoCloseTimer extends CountDownTimer {

    public final MRGSAdvertisingActivity activity;

    public AutoCloseTimer(MRGSAdvertisingActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // do nothing
    }

    @Override
    public void onFinish() {
        activity.sendCampaignCallback(false);
    }
}
