/*
 * Runnable bound to an AdFragment. When run, it reads the fragment's started flag and, if the flag
 * is still false, logs a TemplateTimeoutException carrying the given delay and finishes the
 * fragment with it.
 */
package com.braviria.internal;

import android.app.Activity;

public final class TimeoutRunnable implements Runnable {
    public final AdFragment host;
    public final long delayMillis;

    public TimeoutRunnable(AdFragment adFragment, long j) {
        this.host = adFragment;
        this.delayMillis = j;
    }

    // Fails the ad if the template has not started before the timeout.
    @Override
    public final void run() {
        AdFragment adFragment = this.host;
        // started is read atomically, so a start that happens before this check suppresses the
        // error, while one that happens after it does not undo it.
        if (!adFragment.started.get()) {
            Activity activity = adFragment.getActivity();
            // A null activity still fails the ad. Only an activity that is already finishing skips
            // the error.
            if (activity == null || !activity.isFinishing()) {
                TemplateTimeoutException templateTimeoutException = new TemplateTimeoutException(this.delayMillis);
                ErrorReporter.ADS.log(templateTimeoutException, new TemplateTimeoutLogMessage(templateTimeoutException));
                this.host.finishWithError(templateTimeoutException);
            }
        }
    }
}
