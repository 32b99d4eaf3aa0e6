/*
 * One-shot observer that copies a connect result into a ConnectUpdateTask and then releases a
 * waiting thread through the latch. A Boolean sets the connected flag, and a String is kept as the
 * response and on the manager. Any other value changes nothing but still counts the latch down.
 */
package app.tapjoy.connect;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

public final class LatchObserver implements Observer {
    public final ConnectUpdateTask updateTask;
    public final CountDownLatch latch;

    public LatchObserver(ConnectUpdateTask updateTask, CountDownLatch latch) {
        this.updateTask = updateTask;
        this.latch = latch;
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Removing itself first means a later notification cannot count the latch down again.
        ObservableHub.connectResultHub.deleteObserver(this);
        if (arg instanceof Boolean) {
            updateTask.connected = Boolean.TRUE.equals(arg);
        } else if (arg instanceof String) {
            updateTask.response = (String) arg;
            // The text is also stored as connectWarning, which connect() re-posts in state 6.
            updateTask.manager.connectWarning = updateTask.response;
        }
        latch.countDown();
    }
}
