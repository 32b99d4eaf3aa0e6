/*
 * Stand-in for a merged helper Runnable: the forms that the MRGS core creates. Kind 2 is the
 * transfer manager's thread: it sends the buffered API requests every few seconds, or at once when
 * woken. Kind 3 retries the V2 requests that are still waiting.
 */
package androidx.emoji2.text;

import java.util.concurrent.TimeUnit;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.TransferManager2;

public final class m_2 implements Runnable {
    private final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            TransferManager2.retryPending = false;
            TransferManager2.sendPending();
            return;
        }
        while (true) {
            TransferManager.lock.lock();
            try {
                TransferManager.scheduleFlush();
                TransferManager.lockCondition.await(5L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                MRGSLog.d("MRGSTransferManagerThread interrupted");
                return;
            } finally {
                TransferManager.lock.unlock();
            }
        }
    }
}
