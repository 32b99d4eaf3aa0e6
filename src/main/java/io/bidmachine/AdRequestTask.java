/*
 * Runs one of two jobs, set by the constructor used. For an ad request it takes the best cached
 * response, or reports NO_RESPONSE and cancels the request. For a signal request it starts the
 * InitLoading tracking event and hands off an init-loading task.
 */
package io.bidmachine;

import java.lang.ref.WeakReference;

import app.click.AdError2;
import network.http.Closer;

public final class AdRequestTask implements Runnable {

    public final int type;
    public final Object target;

    public AdRequestTask(AdRequest adRequest) {
        this.type = 0;
        this.target = adRequest;
    }

    /**
     * Holds the signal request weakly, so this task does not keep it reachable. If it has been
     * collected by run time, run does nothing.
     */
    public AdRequestTask(SignalRequest signalRequest) {
        this.type = 1;
        this.target = new WeakReference<>(signalRequest);
    }

    @Override
    public void run() {
        switch (type) {
            default:
                SignalRequest r = ((WeakReference<SignalRequest>) target).get();
                if (r != null) {
                    r.tracker.eventStart(TrackEventType.InitLoading, null);
                    Closer.execute(new InitLoadingTask(r));
                }
                break;
            case 0:
                // On success the polled response comes back marked busy and cached. Null means no
                // unshown matching response passed the price floor.
                AdResponse response = AdResponseManager.getInstance().pollBestResponse(((AdRequest) target).adRequestParameters);
                if (response != null) {
                    ((AdRequest) target).processApiRequestSuccess(response);
                } else {
                    ((AdRequest) target).processApiRequestFail(AdError2.NO_RESPONSE, false);
                    ((AdRequest) target).cancel();
                }
                break;
        }
    }
}
