/*
 * Saves queue entries, then pending ones, as one list under the pendingTransfers lock so neither
 * changes while copied; failures are only logged.
 */
package games.my.mrgs.internal;

import android.util.Log;

import java.util.ArrayList;

public final class TransferSnapshotTask implements Runnable {
	@Override
	public final void run() {
		try {
			synchronized (TransferManager.pendingTransfers) {
				int requestCount = TransferManager.queue.size();
				ArrayList requests = new ArrayList(TransferManager.pendingTransfers.size() + requestCount);
				requests.addAll(TransferManager.queue);
				requests.addAll(TransferManager.pendingTransfers);
				TransferManager.transferStore.save(requests);
			}
		} catch (Throwable e) {
			Log.e((String) "MRGService", (String) e.getMessage(), (Throwable) e);
		}
	}
}
