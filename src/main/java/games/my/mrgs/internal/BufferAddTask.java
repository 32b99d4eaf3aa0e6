/*
 * Runnable that puts one request into TransferManager2's shared send buffer, at its front or at
 * its end depending on the mode given at construction.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.api.HttpRequest;

import java.util.ArrayList;

public final class BufferAddTask implements Runnable {

    public final int mode;
    public final HttpRequest job;

    public BufferAddTask(HttpRequest job, int i) {
        mode = i;
        this.job = job;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Mode 0 inserts at index 0, so this request is sent before everything already
            // buffered; any other mode value appends.
            case 0:
                HttpRequest job = this.job;
                ArrayList<HttpRequest> sendBuffer = TransferManager2.sendBuffer;
                // Locks on the buffer itself, the same monitor sendPending holds while draining
                // it, so an add never interleaves with the drain.
                synchronized (sendBuffer) {
                    sendBuffer.add(0, job);
                    MRGSLog.d("addToSendingBufferReadyObject: " + sendBuffer.size());
                }
                break;
            default:
                job = this.job;
                sendBuffer = TransferManager2.sendBuffer;
                synchronized (sendBuffer) {
                    sendBuffer.add(job);
                    MRGSLog.d("addToSendingBufferReadyObject: " + sendBuffer.size());
                }
                break;
        }
    }
}
