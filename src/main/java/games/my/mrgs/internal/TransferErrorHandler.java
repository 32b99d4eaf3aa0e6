/*
 * Handles a failed transfer. It drops the event from the active queue and requeues it unless retry
 * is off or the server answered 400 or 404. It then reports the failure with the event's map and
 * params.
 */
package games.my.mrgs.internal;

import common.EventRequestMapper;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import net.jalvovia.BufferedEvent;

import java.net.HttpURLConnection;

public final class TransferErrorHandler {
	public final void onFailure(BufferedEvent call, int responseCode, MRGSTransferManager.MRGSTransferException e) {
		MRGSLog.vp("exception = " + e.getLocalizedMessage());
		TransferManager.queue.remove(call);
		if (call.shouldRetry
				&& responseCode != HttpURLConnection.HTTP_BAD_REQUEST
				&& responseCode != HttpURLConnection.HTTP_NOT_FOUND
				) {
			TransferManager.pendingTransfers.add(call);
		}

		MRGSMap paramMap = EventRequestMapper
				.toMap(call);
		TransferManager.listener.onTransferFailure(
				paramMap,
				e.getMessage(),
				(MRGSMap) paramMap.get("params")
		);
	}
}
