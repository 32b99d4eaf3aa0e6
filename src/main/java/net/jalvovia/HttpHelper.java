/*
 * Static helpers for the request pipeline. isEncodedBody and isPrintable decide which bodies
 * LoggingInterceptor prints, and checkDuration turns timeouts into int milliseconds. toJson and
 * parseRequest convert a BufferedEvent to and from JSON, storing enum ordinals and a Base64 body
 * so a request can be stored and rebuilt.
 */
package net.jalvovia;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.common.LoadCallback;
import app.util.Pair2;

import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class HttpHelper {
    public static final int ZERO = 0;

    /**
     * Only the first Content-Encoding header counts, and its name must match case-sensitively. Any
     * value other than identity or gzip (case-insensitive) gives true: "br" gives true, "GZIP"
     * gives false, and no header gives false.
     */
    public static boolean isEncodedBody(List<Pair2<String, String>> headers) {
        LoadCallback contentEncoding = LoadCallback.EMPTY;
        for (Pair2<String, String> header : headers) {
            if (header.first.equals("Content-Encoding")) {
                contentEncoding = LoadCallback.of(header);
                break;
            }
        }

        if (contentEncoding.isPresent()) {
            var headerValue = (String) ((Pair2) contentEncoding.get()).second;
            return !headerValue.equalsIgnoreCase("identity") && !headerValue.equalsIgnoreCase("gzip");
        }

        return false;
    }

    /**
     * For example, 30 SECONDS returns 30000, and 0 is allowed and returns 0. 1 NANOSECONDS rounds
     * to 0 ms and is rejected as too small. Anything above Integer.MAX_VALUE ms is rejected as too
     * large.
     */
    public static int checkDuration(@NonNull String name, long duration, TimeUnit unit) {
        if (duration < 0L) {
            throw new IllegalArgumentException(name.concat(" < 0"));
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            long millis = unit.toMillis(duration);
            if (millis > 2147483647L) {
                throw new IllegalArgumentException(name.concat(" too large."));
            } else if (millis == 0L && duration > 0L) {
                throw new IllegalArgumentException(name.concat(" too small."));
            } else {
                return (int) millis;
            }
        }
    }

    @NonNull
    public static BufferedEvent parseRequest(@NonNull JSONObject json) throws MalformedURLException {
        URL url = new URL(json.optString("url"));
        Method method = Method.values()[json.optInt("method", -1)];
        MediaType mediaType = MediaType.values()[json.optInt("media_type", -1)];
        boolean isPersistent = json.optBoolean("persistent", false);
        String stringBody = json.optString("body", "-1");
        BufferedEvent.RequestBody body = null;
        // "-1" marks a missing body, so the request is built with a null body.
        if (!stringBody.equals("-1")) {
            byte[] base64Body = Base64.decode(stringBody, 0);
            body = BufferedEvent.RequestBody.create(mediaType, base64Body);
        }

        BufferedEvent.Builder requestBuilder = new BufferedEvent.Builder();
        requestBuilder.url = url;
        requestBuilder.mediaType = mediaType;
        requestBuilder.method(method, body);
        requestBuilder.persistent = isPersistent;
        return requestBuilder.build();
    }

    /**
     * A string longer than 16 chars is cut to its first 15 before checking, while a 16-char string
     * is checked in full. Whitespace controls such as newline and tab pass; any other ISO control
     * char gives false. Any exception, including one from null input, also gives false.
     */
    public static boolean isPrintable(String str) {
        try {
            if (str.length() > 16) {
                str = str.substring(0, 15);
            }

            for (int i = 0; i < str.length(); i++) {
                int cp = Character.codePointAt(str, i);
                if (Character.isISOControl(cp) && !Character.isWhitespace(cp)) {
                    return false;
                }
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @NonNull
    public static JSONObject toJson(@NonNull BufferedEvent request) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.put("url", request.url.toString());
        json.put("media_type", request.mediaType.ordinal());
        json.put("method", request.method.ordinal());
        json.put("persistent", request.persistent);
        BufferedEvent.RequestBody body = request.body;
        if (body != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ByteArrayBody byteBody = (ByteArrayBody) body;
            int length = byteBody.length;
            output.write(byteBody.bytes, byteBody.offset, length);
            byte[] array = output.toByteArray();
            json.put("body", Base64.encodeToString(array, 0));
        }

        return json;
    }

    static {
        BufferedEvent.RequestBody.create(null, new byte[0]);
    }
}
