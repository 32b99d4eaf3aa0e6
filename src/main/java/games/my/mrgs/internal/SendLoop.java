/*
 * Runs forever as a worker loop. It first puts stored requests back at the front of
 * TransferManager.sendingBuffer. Each pass then holds TransferManager.lock while it refreshes the
 * device profile, flushes the tracker and sends pending requests under the same 15-second rule
 * used elsewhere, then waits up to 5 seconds on the condition.
 */
package games.my.mrgs.internal;

import app.tornerio.MrgsCrypto;

import java.util.concurrent.TimeUnit;

/**
 * Repeatable send request runner.
 */
public final class SendLoop implements Runnable {

    @Override
    public final void run() {
        synchronized(TransferManager.sendingBuffer) {
            TransferManager.sendingBuffer.addAll(0, TransferManager.sender.loadStored());
        }

        while (true) {
            TransferManager.lock.lock();
            try {
                TransferManager.deviceProfile.refresh();

                TransferManager.tracker.flush(null);

                if (!TransferManager.sendingEnabled || (TransferManager.sendingEnabled && MrgsCrypto.unixTimestamp() - TransferManager.lastSendTime < 15L)) {
                    TransferManager.sendPendingRequests();
                }
                TransferManager.condition.await(5L, TimeUnit.SECONDS);
            } catch (InterruptedException exception) {

                // An interrupt cuts the wait short and sends at once, and the loop keeps running.
                TransferManager.sendPendingRequests();
            } finally {
                TransferManager.lock.unlock();
            }
        }
    }
}
