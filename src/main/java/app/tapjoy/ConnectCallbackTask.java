/*
 * Runnable posted to the main thread that reports a connection result to the manager's current
 * listener. The constructor fixes the mode. (owner, code, message) gives mode 0, a failure
 * callback. (owner, message, code) gives mode 1, a success callback followed by a warning when the
 * message is non-empty. With a null listener, run does nothing.
 */
package app.tapjoy;

import com.tapjoy.TJConnectListener;

public final class ConnectCallbackTask implements Runnable {
    public final int code;
    public final String message;
    public final ConnectManager owner;
    public final int mode;

    public ConnectCallbackTask(ConnectManager owner, int code, String message) {
        this.mode = 0;
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                TJConnectListener connectListener = this.owner.listener;
                if (connectListener != null) {
                    connectListener.onConnectFailure(this.code, this.message);
                    break;
                }
                break;
            }
            default: {
                ConnectManager manager = this.owner;
                // Example: message "slow" with code -1 gives onConnectSuccess and then
                // onConnectWarning(-1, "slow"); a null or empty message gives success only.
                if (manager.listener != null && this.message != null && !this.message.isEmpty()) {
                    manager.listener.onConnectSuccess();
                    manager.listener.onConnectWarning(this.code, this.message);
                    break;
                } else {
                    TJConnectListener connectListener = manager.listener;
                    if (connectListener != null) {
                        connectListener.onConnectSuccess();
                    }
                    break;
                }
            }
        }
    }

    public ConnectCallbackTask(ConnectManager owner, String message, int code) {
        this.mode = 1;
        this.owner = owner;
        this.message = message;
        this.code = code;
    }
}
