/*
 * Fetches the device's geo-IP location from the service's secure host and returns a Pair holding
 * either a parsed result or an error, with the other side null. Each attempt checks reachability,
 * waits in proportion to the attempt number, sends a GET with 5-second timeouts and parses the
 * body. Any thrown failure, including a non-200 status, leads to another attempt until the attempt
 * counter reaches 3.
 */
package games.my.mrgs.internal;

import android.util.Pair;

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

public final class GeoIpInfoLoader {

    public static final GeoIpInfoLoader instance = new GeoIpInfoLoader();

    public static final String tag = GeoIpInfoLoader.class.getSimpleName();
    public static final long retryDelayMs = TimeUnit.SECONDS.toMillis(3);

    public volatile GeoIpInfoImpl geoIpInfo = null;
    public final ArrayList pending = new ArrayList<>();
    public volatile boolean loading = false;

    /**
     * Recursive retry: attempt N sleeps N times retryDelay before sending. Starting at 1 with the
     * 3000 ms retryDelayMs gives waits of 3, 6 and 9 seconds. Offline and empty-body results
     * return at once without retrying.
     */
    public static Pair<GeoIpInfoImpl, MRGSError> fetchGeoIpInfo(int attempt, long retryDelay) {
        // a failing reachability check counts as no connection
        boolean offline;
        try {
            offline = MRGSDevice.getInstance().getReachability() == 0;
        } catch (Exception e) {
            offline = true;
        }
        if (offline) {
            MRGSLog.d(tag + " Couldn't fetch GeoIpInfo cause: network connection unavailable.");
            return new Pair<>(null, new MRGSError(-109, "No internet connection."));
        }
        try {
            // Attempt 0 sends without waiting.
            Thread.sleep(attempt * retryDelay);
            MRGServiceImpl serviceImpl = (MRGServiceImpl) MRGService.getInstance();
            HostProvider hostProvider = HostProvider.getInstance();
            HttpRequestClient httpRequestClient = new HttpRequestClient(serviceImpl.hostConfig.getSecureUrl() + "country2", hostProvider);
            httpRequestClient.connectTimeout = 5_000;
            httpRequestClient.readTimeout = 5_000;
            httpRequestClient.sendRequest(MRGSRestClient.RequestMethod.GET);

            if (httpRequestClient.responseCode == HttpURLConnection.HTTP_OK) {
                String responseBody = httpRequestClient.responseBody;
                if (!StringUtils.isEmpty(responseBody)) {
                    MRGSLog.d(tag + " fetching GeoIpInfo result: " + responseBody);
                    return new Pair<>(new GeoIpInfoImpl(responseBody), null);
                } else {
                    MRGSLog.d(tag + " Couldn't fetch GeoIpInfo cause: The response is empty.");
                    return new Pair<>(null, new MRGSError(-111, "Response is empty."));
                }
            } else {
                // Thrown so that a non-200 status goes through the same catch and retry path as
                // network and parse errors.
                throw new IOException("status code: " + httpRequestClient.responseCode + " reason phrase: " + httpRequestClient.responseMessage);
            }
        } catch (Throwable e) {
            MRGSLog.error(tag + " Couldn't fetch GeoIpInfo cause: " + e.getMessage(), e);
            if (attempt < 3) {
                MRGSLog.d(tag + " retry fetch GeoIpInfo.");
                return fetchGeoIpInfo(attempt + 1, retryDelay);
            }
            // Once attempts run out, the message of the last failure becomes the error text.
            return new Pair<>(null, new MRGSError(-111, e.getMessage()));
        }
    }
}
