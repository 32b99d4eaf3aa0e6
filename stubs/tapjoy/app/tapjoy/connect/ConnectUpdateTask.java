// Stand-in for the Tapjoy SDK's reconnect task, which the held ConfigUpdateObserver starts after a
// failed connect: it waits out the retry delay (doubling it), connects again with the newest
// request, and waits for the outcome through the held LatchObserver; it goes on until connected.
package app.tapjoy.connect;

import app.tapjoy.ConnectListenerAdapter;
import app.tapjoy.ConnectManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ConnectUpdateTask implements Runnable {
    private static final long MAX_RETRY_DELAY_MS = 16_000L;
    public final ConnectManager manager;
    public volatile boolean connected;
    public volatile String response;

    public ConnectUpdateTask(ConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        while (!connected && response == null && manager.retryDelay <= MAX_RETRY_DELAY_MS) {
            manager.awaitRetry(manager.retryDelay);
            manager.retryDelay *= 2;
            ConnectRequest2 request = manager.takePendingRequest();
            if (request == null || request.context == null) {
                return;
            }
            CountDownLatch latch = new CountDownLatch(1);
            LatchObserver observer = new LatchObserver(this, latch);
            ObservableHub.connectResultHub.addObserver(observer);
            if (!manager.connector.requestConnect(request.context, request.sdkKey, request.params,
                    new ConnectListenerAdapter(manager, 1))) {
                ObservableHub.connectResultHub.deleteObserver(observer);
                return;
            }
            try {
                latch.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
