/*
 * Connect listener whose mode picks one of two roles. Mode 1 wraps a ConnectManager: success and
 * warning set its state to 5 or 6 and post a ConnectCallbackTask, while failure calls
 * notifyFailure. Mode 0 wraps another adapter, possibly null, and is the form handed to the Tapjoy
 * core, so core callbacks reach the inner mode 1 adapter.
 */
package app.tapjoy;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TapjoyUtil;

public final class ConnectListenerAdapter extends TJConnectListener {
    public final int mode;
    public final Object target;

    public ConnectListenerAdapter(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onConnectFailure(int code, String message) {
        switch (this.mode) {
            case 0: {
                ConnectListenerAdapter inner = (ConnectListenerAdapter) this.target;
                // Failure skips the inner adapter and calls its target directly, so the inner one
                // must hold a ConnectManager. With no inner adapter the failure is dropped.
                if (inner != null) {
                    ((ConnectManager) inner.target).notifyFailure(code, message);
                    return;
                }
                return;
            }
            default: {
                ((ConnectManager) this.target).notifyFailure(code, message);
                break;
            }
        }
    }

    @Override
    public final void onConnectSuccess() {
        switch (this.mode) {
            case 0: {
                ConnectListenerAdapter inner = (ConnectListenerAdapter) this.target;
                if (inner != null) {
                    inner.onConnectSuccess();
                    return;
                }
                return;
            }
            default: {
                ConnectManager manager = (ConnectManager) this.target;
                // The state is set before posting, so a connect call made in the meantime already
                // answers from state 5 instead of parking its request.
                manager.setState(5);
                TapjoyUtil.runOnMainThread(new ConnectCallbackTask(manager, (String) null, 0));
                break;
            }
        }
    }

    @Override
    public final void onConnectWarning(int code, String message) {
        switch (this.mode) {
            case 0: {
                ConnectListenerAdapter inner = (ConnectListenerAdapter) this.target;
                if (inner != null) {
                    inner.onConnectWarning(code, message);
                    return;
                }
                return;
            }
            default: {
                ConnectManager manager = (ConnectManager) this.target;
                manager.setState(6);
                TapjoyUtil.runOnMainThread(new ConnectCallbackTask(manager, message, code));
                break;
            }
        }
    }
}
