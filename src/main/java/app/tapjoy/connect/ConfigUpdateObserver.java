package app.tapjoy.connect;

import java.util.Observable;
import java.util.Observer;

public final class ConfigUpdateObserver implements Observer {
    public final ConnectManagerImpl manager;

    public ConfigUpdateObserver(ConnectManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void update(Observable observable, Object arg) {
        // This observer handles only one notification and then removes itself.
        ObservableHub.secondaryHub.deleteObserver(this);
        
        // A true or String argument skips the update task. Any other argument starts it, but only
        // when the current request has a context.
        boolean shouldRetry = Boolean.TRUE.equals(arg) || arg instanceof String;
        
        if (!shouldRetry) {
            ConnectRequest2 req = manager.currentRequest;
            if (req != null && req.context != null) {
                manager.updateTask = new ConnectUpdateTask(manager);
                manager.executor.execute(manager.updateTask);
            }
        }
    }
}
