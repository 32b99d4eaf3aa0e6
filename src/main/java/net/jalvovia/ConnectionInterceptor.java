/*
 * Final HTTP step of the interceptor chain, done over HttpURLConnection. intercept opens the
 * connection and applies timeouts, disabled caching, the method, an optional SSL socket factory,
 * the request headers and "Connection: close". It then calls readResponse, which runs writeBody
 * for the body and collects the status, headers and body into a VideoSurfaceHolder. readStream
 * turns a stream into text. Every readResponse call ends by closing the read stream and
 * disconnecting, whether it succeeds or fails.
 */
package net.jalvovia;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.util.Pair2;
import app.util.StreamUtils;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ConnectionInterceptor implements CampaignCacheLoader {
    /**
     * Computed once when the class loads. Only multipart Content-Type headers carry it.
     */
    public static final String BOUNDARY = "mrgsclient-" + System.currentTimeMillis();

    /**
     * Does nothing when the request has no body. The body is cast to ByteArrayBody, so other body
     * types throw ClassCastException. Write failures are only logged, and readResponse then goes
     * on to read the response code.
     */
    public static void writeBody(@NonNull HttpURLConnection connection, @NonNull BufferedEvent request, @NonNull MediaType type) {
        BufferedEvent.RequestBody body = request.body;
        if (body != null) {
            connection.setDoOutput(true);
            String contentType = type == MediaType.MULTIPART_FORM ? type.toString() + ";boundary=" + BOUNDARY : type.toString();
            connection.addRequestProperty("Content-Type", contentType);

            try {
                OutputStream stream = connection.getOutputStream();
                stream.write(((ByteArrayBody) body).bytes, ((ByteArrayBody) body).offset, ((ByteArrayBody) body).length);
                StreamUtils.closeQuietly(connection.getOutputStream());
            } catch (IOException e) {
                MRGSLog.error("Error adding POST body", e);
            }

        }
    }

    /**
     * readLine drops line terminators and the lines are joined with no separator, so "a\nb"
     * becomes "ab", and the result is trimmed. A read error is logged and the text read so far is
     * returned. Both the reader and the given stream are closed.
     */
    public static String readStream(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        try {
            String s;
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
        } catch (IOException e) {
            Log.e("MRGService", e.getMessage(), e);
        } finally {
            StreamUtils.closeQuietly(br);
            StreamUtils.closeQuietly(is);
        }

        return sb.toString().trim();
    }

    @NonNull
    public static VideoSurfaceHolder readResponse(@NonNull HttpURLConnection connection, @NonNull BufferedEvent request, @NonNull MediaType type) throws IOException {
        InputStream stream = null;

        try {
            writeBody(connection, request, type);
            int code = connection.getResponseCode();
            if (code == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            } else {
                VideoSurfaceHolder.Builder builder = new VideoSurfaceHolder.Builder();
                builder.request = request;
                builder.code = code;
                builder.message = connection.getResponseMessage();
                Iterator headerIterator = connection.getHeaderFields().entrySet().iterator();

                while (headerIterator.hasNext()) {
                    Map.Entry<String, List<String>> header = (Map.Entry) headerIterator.next();
                    // HttpURLConnection lists the status line under a null key, so it is skipped.
                    // Only the first value of each header is kept.
                    if (header.getKey() != null) {
                        String name = (String) header.getKey();
                        String value = header.getValue().get(0);
                        builder.headers.add(new Pair2(name, value));
                    }
                }

                // Codes outside 2xx are read from the error stream. That stream may be null,
                // which gives an empty body, so the body is never null.
                if (code >= 200 && code < 300) {
                    stream = connection.getInputStream();
                } else {
                    stream = connection.getErrorStream();
                }

                if (stream != null) {
                    builder.body = readStream(stream);
                } else {
                    builder.body = "";
                }

                VideoSurfaceHolder response = builder.build();
                return response;
            }
        } catch (IOException e) {
            MRGSLog.error(e.getMessage(), e);
            throw e;
        } catch (Throwable e) {
            MRGSLog.error(e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        } finally {
            try {
                StreamUtils.closeQuietly(stream);
                connection.disconnect();
            } catch (Exception e) {
                MRGSLog.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public final VideoSurfaceHolder intercept(InterceptorChain chain) throws IOException {
        BufferedEvent request = chain.request;
        HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        connection.setConnectTimeout(chain.connectTimeout);
        connection.setReadTimeout(chain.readTimeout);
        connection.setUseCaches(false);
        Method method = request.method;
        connection.setRequestMethod(method.toString());
        SSLSocketFactory sslSFactory = chain.sslSocketFactory;
        // The factory is applied only to HTTPS connections, so plain HTTP requests ignore it.
        if (sslSFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSFactory);
        }

        Iterator headerIterator = request.headers.iterator();

        while (headerIterator.hasNext()) {
            Pair2<String, String> header = (Pair2) headerIterator.next();
            connection.addRequestProperty((String) header.first, (String) header.second);
        }

        connection.addRequestProperty("Connection", "close");
        // Ordinals 0 and 2 are sent as TEXT_PLAIN. Ordinal 1 uses the body's content type if there
        // is one, otherwise the request's mediaType. Any other method fails with an IOException.
        switch (method.ordinal()) {
            case 0:
            case 2:
                return readResponse(connection, request, MediaType.TEXT_PLAIN);
            case 1:
                MediaType postType = request.body != null && ((ByteArrayBody) request.body).contentType != null ? ((ByteArrayBody) request.body).contentType : request.mediaType;
                return readResponse(connection, request, postType);
            default:
                throw new IOException("Unknown request method: " + method);
        }
    }
}
