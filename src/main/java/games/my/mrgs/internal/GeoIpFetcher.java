/*
 * Fetches geo-IP data from the SDK host's country2 endpoint with a blocking GET and returns a pair
 * holding either a GeoIpInfoImpl or an MRGSError. Reachability is checked on every attempt. Failed
 * requests are retried by recursion, with a sleep that grows before each retry.
 */
package games.my.mrgs.internal;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.HostProvider;
import util.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class GeoIpFetcher {
	/**
	 * Per-retry delay unit: attempt n sleeps n times this value, so retries 1 to 3 wait 3, 6 and 9
	 * seconds.
	 */
	public static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(3);
	public static final String TAG = GeoIpFetcher.class.getSimpleName();

	public static final GeoIpFetcher INSTANCE = new GeoIpFetcher();

	public volatile GeoIpInfoImpl cachedGeoIp = null;

	public final ArrayList<Runnable> pendingCallbacks = new ArrayList<>();

	public volatile boolean fetchInProgress = false;

	@NonNull
	public static Pair<GeoIpInfoImpl, MRGSError> fetchGeoIpInfo(int retryIndex, long retryDelayMs) {
		boolean hasInternetConnection = false;
		// A reachability of 0, or any exception while asking for it, counts as offline. That case
		// returns -109 at once and is not retried.
		try {
			int reachability = MRGSDevice.getInstance().getReachability();
			hasInternetConnection = reachability != 0;
		} catch (Exception e) {
			hasInternetConnection = false;
		}
		if (!hasInternetConnection) {
			MRGSLog.d(TAG + " Couldn't fetch GeoIpInfo cause: network connection unavailable.");
			return new Pair<>(null, new MRGSError(-109, "No internet connection."));
		}
		try {
			// The first attempt (index 0) sleeps 0 ms.
			Thread.sleep(retryIndex * retryDelayMs);
			MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
			MRGSRestClient client = new MRGSRestClient(service.hostConfig.getHttpsHost() + "country2", HttpsURLConnection.getDefaultSSLSocketFactory(), HostProvider.getInstance());
			client.connectTimeout = 5000;
			client.readTimeout = 5000;
			client.execute(MRGSRestClient.RequestMethod.GET);
			int responseCode = client.responseCode;
			// Only 200 counts as success. An empty 200 body returns -111 without a retry, while
			// any other status is thrown as an IOException so that it reaches the retry path
			// below.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				String response = client.response;
				if (!StringUtils.isEmpty(response)) {
					MRGSLog.d(TAG + " fetching GeoIpInfo result: " + response);
					return new Pair<>(new GeoIpInfoImpl(response), null);
				} else {
					MRGSLog.d(TAG + " Couldn't fetch GeoIpInfo cause: The response is empty.");
					return new Pair<>(null, new MRGSError(-111, "Response is empty."));
				}
			} else {
				throw new IOException("status code: " + responseCode + " reason phrase: " + client.responseMessage);
			}
		} catch (Throwable e) {
			MRGSLog.error(TAG + " Couldn't fetch GeoIpInfo cause: " + e.getMessage(), e);

			if (retryIndex < 3) {
				MRGSLog.d(TAG + " retry fetch GeoIpInfo.");
				return fetchGeoIpInfo(retryIndex + 1, retryDelayMs);
			}

			return new Pair<>(null, new MRGSError(-111, e.getMessage()));
		}
	}
}
