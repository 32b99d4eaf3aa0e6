package gdpr;

import androidx.annotation.NonNull;

import app.tornerio.MrgsCrypto;

import events.GdprEvent;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.utils.optional.Consumer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends a GDPR event to the MRGS API: GET parameters in the query, POST parameters as the form
 * field "POST", and the event's headers. Blocking: call it off the main thread.
 */
public final class EventSender {

    public void send(@NonNull GdprEvent event, @NonNull Consumer<Boolean> callback) {
        boolean sent = false;
        HttpURLConnection connection = null;
        try {
            // Requires MRGService's instance to be an MRGServiceImpl.
            MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
            String url = service.hostConfig.getSecureUrl() + "pub/api.php?" + MrgsCrypto.buildQueryString(event.getParams, null);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setDoOutput(true);
            for (Map.Entry<Object, Object> header : event.headerParams.entrySet()) {
                connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
            connection.setRequestProperty("action", String.valueOf(event.getParams.get("action", "")));
            byte[] body = ("POST=" + MrgsCrypto.buildQueryString(event.postParams, null)).getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            sent = code >= 200 && code < 300;
        } catch (Exception e) {
            sent = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        callback.accept(sent);
    }
}
