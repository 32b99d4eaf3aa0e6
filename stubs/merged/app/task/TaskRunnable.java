/*
 * Stand-in for a merged helper Runnable: the forms that the MRGS core creates. Kind 18 stores the
 * unsent API requests; kind 20 is the V2 transfer thread, which sends the buffered requests every
 * few seconds, or at once when woken.
 */
package app.task;

import java.util.concurrent.TimeUnit;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.TransferManager2;

public final class TaskRunnable implements Runnable {
    private final int kind;

    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 18) {
            try {
                TransferManager.saveRequests();
            } catch (Exception e) {
                MRGSLog.error("couldn't store the unsent requests", e);
            }
            return;
        }
        while (true) {
            TransferManager2.lock.lock();
            try {
                TransferManager2.sendPending();
                TransferManager2.condition.await(5L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                MRGSLog.d("MRGSTransferManagerThreadV2 interrupted");
                return;
            } finally {
                TransferManager2.lock.unlock();
            }
        }
    }
}
