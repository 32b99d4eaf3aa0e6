/*
 * Static helpers for requests: header value checks, swapping a numeric project id in the URL path,
 * JSON conversion used by RequestQueueStore, a Content-Encoding test, and timeout conversion to
 * int milliseconds. The JSON form keeps only url, method and media type ordinals, persistence and
 * a Base64 body. A request read back therefore has default headers, retry policy and timeouts.
 */
package games.my.mrgs.internal.api;

import android.util.Base64;

import games.my.mrgs.MRGSLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import optional.Optional;

import org.json.JSONException;
import org.json.JSONObject;

import util.RequestBody2;
import util.StringUtils;

public abstract class RequestHelper {
    public static final int defaultFlags;

    static {
        defaultFlags = 0;
        com.google.android.gms.internal.consent_sdk.y_2.e(null, new byte[0]);
    }

    /**
     * Rejects any ISO control character that is not whitespace, so a tab passes and U+0000 fails.
     * Any exception, including from a null value, gives false.
     */
    public static boolean isValidHeaderValue(String value) {
        try {
            for (int i = 0; i < value.length(); i++) {
                int cp = Character.codePointAt(value, i);
                if (Character.isISOControl(cp) && !Character.isWhitespace(cp)) {
                    return false;
                }
            }
        } catch (Throwable unused) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the second path segment with projectId when that segment parses as an int and
     * differs. Example: /v1/123/events with 456 becomes /v1/456/events/, keeping query and
     * fragment. In every other case, errors included, the same request is returned.
     */
    public static HttpRequest withProjectId(String projectId, HttpRequest request) {
        URL url = request.url;
        if(StringUtils.isNullOrEmpty(projectId)) {
            MRGSLog.error("Couldn't modify request, cause: projectId cannot be null or empty.");
            return request;
        }

        String path = url.getPath();
        // The leading slash yields an empty first element, so "/v1/123" splits to "", "v1", "123"
        // and parts[2] is the second segment.
        String[] parts = path.split("/");
        if(parts.length < 3) {
            MRGSLog.d("Couldn't modify request, cause: too short path: " + path);
            return request;
        }

        String currentModificator = parts[2];
        if(StringUtils.isNullOrEmpty(currentModificator)) return request;

        // Only a numeric project id in the path is replaced
        try {
            Integer.parseInt(currentModificator);
        } catch (Exception e) {
            return request;
        }

        if(currentModificator.equals(projectId)) return request;

        try {
            parts[2] = projectId;

            StringBuilder newPath = new StringBuilder();

            StringBuilder builder = new StringBuilder();
            if (parts.length > 0) {
                builder.append(parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    builder.append("/").append(parts[i]);
                }
            }
            newPath.append(builder.toString()).append("/");

            // The multi-argument URI constructor quotes illegal path characters. The existing
            // query and fragment are appended afterwards as already-encoded text.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                    newPath.toString(), null, null);
            uri = new URI(uri.toString()
                    + (url.getQuery() != null ? "?" + url.getQuery() : "")
                    + (url.getRef() != null ? "#" + url.getRef() : ""));

            MRGSLog.d("Request " + url + " will be sent to " + projectId + " project.");

            RequestBuilder requestBuilder = request.toBuilder();
            URL newUrl = uri.toURL();
            if (newUrl == null) {
                throw new NullPointerException("url == null");
            }
            requestBuilder.url = newUrl;
            return requestBuilder.build();
        }
        catch (Exception e) {
            MRGSLog.error("Couldn't modify request, cause: ", e);
        }
        return request;
    }

    /**
     * Inverse of requestToJson. A missing method or media_type gives index -1 and an
     * ArrayIndexOutOfBoundsException, and the "-1" body sentinel means no body. setMethod then
     * re-checks the body rules, so a stored POST without a body fails here.
     */
    public static HttpRequest requestFromJson(JSONObject jo) throws MalformedURLException {
        URL url = new URL(jo.optString("url"));
        Method method = Method.values()[jo.optInt("method", -1)];
        MediaType mediaType = MediaType.values()[jo.optInt("media_type", -1)];
        boolean persistent = jo.optBoolean("persistent", false);
        final String empty = "-1";
        String sBody = jo.optString("body", empty);
        com.google.android.gms.internal.consent_sdk.y_2 body = sBody.equals(empty) ?
                null : com.google.android.gms.internal.consent_sdk.y_2.e(mediaType,
                Base64.decode(sBody, Base64.DEFAULT));

        RequestBuilder builder = new RequestBuilder();
        builder.url = url;
        builder.mediaType = mediaType;
        builder.setMethod(method, body);
        builder.persistent = persistent;
        return builder.build();
    }

    /**
     * Stores enum ordinals, so reordering Method or MediaType changes what stored requests load
     * as. The first body.b bytes of body.d are Base64 encoded, and no body key is written for a
     * null body.
     */
    public static JSONObject requestToJson(HttpRequest request) throws IOException, JSONException {
        JSONObject jo = new JSONObject();
        jo.put("url", request.url.toString());
        jo.put("media_type", request.mediaType.ordinal());
        jo.put("method", request.method.ordinal());
        jo.put("persistent", request.persistent);
        com.google.android.gms.internal.consent_sdk.y_2 body = request.body;
        if (body != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write((byte[]) body.d, 0, body.b);
            String bodyBytes = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            jo.put("body", bodyBytes);
        }
        return jo;
    }

    /**
     * Uses the first header named exactly Content-Encoding. It returns true only if that value is
     * neither identity nor gzip, ignoring case: br gives true, while GZIP or a missing header
     * gives false.
     */
    public static boolean hasCompressedEncoding(List headers) {
        Optional encoding = Optional.EMPTY;
        for (Object h : headers) {
            if (((RequestBody2) h).name.equals("Content-Encoding")) {
                encoding = Optional.of(h);
                break;
            }
        }
        return encoding.isPresent()
                && !((String) ((RequestBody2) encoding.get()).value).equalsIgnoreCase("identity")
                && !((String) ((RequestBody2) encoding.get()).value).equalsIgnoreCase("gzip");
    }

    /**
     * Rejects negatives and a null unit; 3 SECONDS gives 3000. Results above Integer.MAX_VALUE ms
     * are too large, and a positive value that rounds to 0 ms, such as 500 MICROSECONDS, is too
     * small. Zero itself passes.
     */
    public static int toMillisChecked(String name, long value, TimeUnit unit) {
        if (value < 0L) {
            throw new IllegalArgumentException(name.concat(" < 0"));
        } else {
            if (unit == null) {
                throw new NullPointerException("unit == null");
            } else {
                long millis = unit.toMillis(value);
                if (millis > 2147483647L) {
                    throw new IllegalArgumentException(name.concat(" too large."));
                } else if (millis == 0L && value > 0L) {
                    throw new IllegalArgumentException(name.concat(" too small."));
                } else {
                    return (int) millis;
                }
            }
        }
    }
}
