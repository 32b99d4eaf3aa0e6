/*
 * Wraps a listener as a TimerTask, so each time the owning Timer fires, the listener's a() runs on
 * the timer thread.
 */
package ads.timer;

import java.util.TimerTask;

public final class RefreshTimerTask extends TimerTask {

    public com.ironsource.mediationsdk.b.a_2 listener;

    public RefreshTimerTask(com.ironsource.mediationsdk.b.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.a();
    }

}
