// Stand-in for the BidMachine SDK's handler-backed executor.
package executor;

import android.os.Handler;

public final class HandlerExecutor {
    private final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
