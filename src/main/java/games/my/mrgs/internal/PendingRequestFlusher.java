/*
 * Hands every queued request to TransferManager.sender in one flush call, with pending ones first
 * and then those in the sending buffer.
 */
package games.my.mrgs.internal;

import android.util.Log;

import java.util.ArrayList;

import network.TransferRequest;

public final class PendingRequestFlusher implements Runnable {
    @Override
    public final void run() {
        try {
            // Holds the sendingBuffer lock through both the copy and the flush, so other code
            // synchronized on it waits until flush returns.
            synchronized (TransferManager.sendingBuffer) {
                ArrayList<TransferRequest> requests = new ArrayList<>(TransferManager.sendingBuffer.size() + TransferManager.pendingQueue.size());
                requests.addAll(TransferManager.pendingQueue);
                requests.addAll(TransferManager.sendingBuffer);
                TransferManager.sender.flush(requests);
            }
        } catch (Throwable cause) {
            // Failures are logged and swallowed, so run never throws.
            Log.e("MRGService", cause.getMessage(), cause);
        }
    }
}
