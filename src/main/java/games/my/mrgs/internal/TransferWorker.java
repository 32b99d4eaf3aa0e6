/*
 * Runs the transfer manager's background loop. It first restores requests saved in sendBuf.buf: it
 * decrypts them, deserializes them as a list and puts them at the front of pendingRequests. It
 * then waits up to about five seconds for the advertising id. After that it loops forever while
 * holding MRGSTransferManager.lock: at most every 300 seconds it drains and sends batched params,
 * then it uploads the next log, flushes pending requests, and waits on the condition for up to 5
 * seconds or until signalled.
 */
package games.my.mrgs.internal;

import android.util.Log;

import util.StringUtils;
import app.tornerio.MrgsCrypto;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSMap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class TransferWorker implements Runnable {
    @Override
    public void run() {
        byte[] sendBufBytes = StringUtils.readFile(StringUtils.getStorageDir() + "sendBuf.buf");
        // A missing file, failed decryption or failed deserialization each skips the restore, and
        // the loop still starts.
        if (sendBufBytes != null) {
            byte[] key = StringXorDecoder.decode(StringXorDecoder.encodedKey).getBytes();
            byte[] decrypted = MrgsCrypto.decryptSafe(sendBufBytes, key, true);
            if (decrypted != null) {
                List<MRGSMap> loaded = null;
                try {
                    InputStream is = new ByteArrayInputStream(decrypted);
                    ObjectInputStream ois = new ObjectInputStream(is);
                    loaded = (List<MRGSMap>) ois.readObject();
                } catch (Exception e) {
                    Log.e("MRGService", e.getMessage(), e);
                }

                if (loaded != null) {
                    synchronized (MRGSTransferManager.pendingRequests) {
                        // Insertion at index 0 keeps the saved order and sends these requests
                        // before any queued since start-up.
                        MRGSTransferManager.pendingRequests.addAll(0, loaded);
                    }
                }
            }
        }

        // Up to five 1-second sleeps, stopping early once the advertising id is set; an interrupt
        // only cuts one sleep short.
        for (int i = 0; i < 5 && !MRGSDevice.getInstance().isAdvertisingIdSet(); i += 1) {
            try { Thread.sleep(1000); } catch (InterruptedException ie) { }
        }

        while (true) {
            MRGSTransferManager.lock.lock();
            try {
                // Times are in Unix seconds; with lastFlushTime 1000, a check at 1299 skips the
                // flush and one at 1300 runs it.
                if (MrgsCrypto.unixTimestamp() - MRGSTransferManager.lastFlushTime >= 300) {
                    MRGSTransferManager.lastFlushTime = MrgsCrypto.unixTimestamp();
                    MRGSMap batchedParams = MRGSTransferManager.drainParams();
                    if (batchedParams.size() > 0) {
                        MRGSTransferManager.sendBatch(batchedParams);
                    }
                }

                MRGSTransferManager.logUploader.uploadNextLog();

                MRGSTransferManager.flushPending();

                // Ждем разбора очереди или нового запроса.
                MRGSTransferManager.condition.await(5L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // After an interrupt the loop carries on; finally always releases the lock.
                MRGSTransferManager.onInterrupted();
            } finally {
                MRGSTransferManager.lock.unlock();
            }
        }
    }
}
