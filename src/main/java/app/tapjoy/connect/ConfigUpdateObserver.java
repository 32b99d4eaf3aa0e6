/*
 * One-shot observer on connectResultHub that unregisters itself on the first notification. A
 * Boolean.TRUE or any String result ends there; any other result queues a ConnectUpdateTask on the
 * manager's executor, but only when the active request exists and has a context.
 */
package app.tapjoy.connect;

import app.tapjoy.ConnectManager;

import java.util.Observable;
import java.util.Observer;

public final class ConfigUpdateObserver implements Observer {
    public final ConnectManager manager;

    public ConfigUpdateObserver(ConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public void update(Observable observable, Object arg) {
        ObservableHub.connectResultHub.deleteObserver(this);
        
        // A false or null argument, or any non-String object, counts as a result that needs the
        // update task.
        boolean shouldRetry = Boolean.TRUE.equals(arg) || arg instanceof String;
        
        if (!shouldRetry) {
            ConnectRequest2 req = manager.activeRequest;
            if (req != null && req.context != null) {
                manager.executor.execute(new ConnectUpdateTask(manager));
            }
        }
    }
}
