/*
 * Adapts Tapjoy connect callbacks to the manager. Success sets state 5 and warning sets state 6,
 * and each then posts a runnable to the main thread; failure goes to notifyFailure.
 */
package app.tapjoy.connect;

import com.ironsource.rw;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TapjoyUtil;

import app.dispatch.TaskRunnable;

public final class ConnectListenerAdapter extends TJConnectListener {
    public final ConnectManagerImpl manager;

    public ConnectListenerAdapter(ConnectManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectSuccess() {
        ConnectManager mgr = this.manager;
        // The state is set before posting, so a later connect() in state 5 posts the same kind of
        // runnable as this callback.
        mgr.setState(5);
        TapjoyUtil.runOnMainThread(new TaskRunnable(mgr, 1));
    }

    @Override
    public void onConnectFailure(int code, String msg) {
        manager.notifyFailure(code, msg);
    }

    @Override
    public void onConnectWarning(int code, String msg) {
        ConnectManager mgr = this.manager;
        mgr.setState(6);
        // The warning text and code travel with the posted runnable.
        TapjoyUtil.runOnMainThread(new rw(mgr, msg, code, 2));
    }
}
