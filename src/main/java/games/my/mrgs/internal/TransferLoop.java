/*
 * Worker that restores persisted transfers ahead of pending ones. It then loops forever under the
 * manager lock, flushing settings, tracker and queue, and waits up to 5 seconds or until signaled.
 */
package games.my.mrgs.internal;

import app.tornerio.MrgsCrypto;

import java.util.concurrent.TimeUnit;

public final class TransferLoop implements Runnable {
	@Override
	public final void run() {
		synchronized (TransferManager.pendingTransfers) {
			TransferManager.pendingTransfers.addAll(0, TransferManager.transferStore.load());
		}
		while (true) {
			TransferManager.lock.lock();
			try {
				TransferManager.settings.flushIfDue();
				TransferManager.tracker.flushIfReady(null);
				// While throttled, the queue is flushed only within 15 seconds of the last
				// throttle time.
				if (!TransferManager.throttled
						|| (TransferManager.throttled
						&& MrgsCrypto.unixTimestamp() - TransferManager.lastThrottleTime
						< 15L)) {
					TransferManager.flushQueue();
				}
				TransferManager.condition.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				TransferManager.flushQueue();
			} finally {
				TransferManager.lock.unlock();
			}
		}
	}
}
