/*
 * Wraps a connect listener so that a success or failure callback can be posted and run later as a
 * Runnable.
 */
package app.tapjoy

import com.tapjoy.TJConnectListener

class ConnectCallbackRunnable(listener: TJConnectListener, event: Int) : Runnable {
    val mode: Int
    val callback: TJConnectListener;

    init {
        mode = event
        callback = listener
    }

    override fun run() {
        // Only event 0 reports success; every other value reports failure with code 0 and a fixed
        // message.
        when (mode) {
            0 -> {
                callback.onConnectSuccess();
            }
            else -> {
                callback.onConnectFailure(0, "Connect Failure");
            }
        }
    }
}
