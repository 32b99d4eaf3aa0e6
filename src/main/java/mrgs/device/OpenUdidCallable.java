/*
 * Turns the callback-based MRGSDevice.getOpenUDID into a blocking Callable. The first call starts
 * a single fetch, and every call waits until the callback has stored the result.
 */
package mrgs.device;

import games.my.mrgs.MRGSDevice;

import java.util.concurrent.Callable;

public final class OpenUdidCallable implements Callable<String> {

    public volatile String openUdid;
    public volatile boolean ready = false;
    public volatile boolean requested = false;

    @Override
    public String call() throws Exception {
        synchronized (this) {
            if (!requested) {
                requested = true;
                MRGSDevice.getInstance().getOpenUDID(this::onFetch);
            }
        }

        // Polls every 100 ms with no timeout. openUdid is written before the volatile ready flag,
        // so a thread that sees ready also sees the value.
        while (!ready) {
            Thread.sleep(100L);
        }
        return this.openUdid;
    }

    private void onFetch(String openUdid) {
        this.openUdid = openUdid;
        this.ready = true;
    }
}
