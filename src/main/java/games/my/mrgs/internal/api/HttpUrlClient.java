/*
 * Sends an HttpRequest over HttpURLConnection and turns the reply into an HttpResponse. execute
 * resolves the connect and read timeouts, opens the connection, copies headers and picks the
 * Content-Type by method ordinal, then calls readResponse. readResponse writes any body through
 * writeBody, waits for the status code with an optional time limit, collects headers and reads the
 * text with readBody. Failures surface as IOException, and the connection is disconnected when
 * readResponse ends.
 */
package games.my.mrgs.internal.api;

import android.util.Log;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.utils.ThreadUtils;

import interceptor.InterceptorChain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import util.RequestBody2;
import util.StringUtils;

public final class HttpUrlClient implements HttpClient {

    /**
     * Fixed once at class load, so every multipart request in one process uses the same boundary.
     */
    public static final String multipartBoundary = "mrgsclient-" + System.currentTimeMillis();

    /**
     * Does nothing when there is no body. Otherwise it enables output and sets Content-Type,
     * adding the shared boundary for multipart form, then writes the first body.b bytes of body.d.
     */
    public static void writeBody(HttpURLConnection conn, HttpRequest request, MediaType mediaType) throws IOException {
        if (request.body != null) {
            conn.setDoOutput(true);

            String mediaTypeString = mediaType == MediaType.MULTIPART_FORM
                    ? mediaType.toString() + ";boundary=" + multipartBoundary
                    : mediaType.toString();
            conn.addRequestProperty("Content-Type", mediaTypeString);

            try {
                conn.getOutputStream().write((byte[]) request.body.d, 0, request.body.b);
                StringUtils.closeQuietly(conn.getOutputStream());
            } catch (IOException e) {
                MRGSLog.error("Error adding POST body", e);
                throw e;
            }
        }
    }

    /**
     * Lines are joined with no separator and the result is trimmed, so the lines "{" and "}"
     * become "{}". On a read error the text read so far is returned, and the reader and stream are
     * closed either way.
     */
    public static String readBody(InputStream is) {
        String result;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException ex) {
            Log.e("MRGService", ex.getMessage(), ex);
        } finally {
            StringUtils.closeQuietly(reader);
            StringUtils.closeQuietly(is);
            result = builder.toString().trim();
        }
        return result;
    }

    public static HttpResponse readResponse(HttpURLConnection urlConnection, InterceptorChain chain, HttpRequest request, MediaType mediaType) throws IOException {
        InputStream is = null;
        try {
            writeBody(urlConnection, request, mediaType);

            final long timeout;
            RequestTimeouts timeouts = request.timeouts;
            // A positive per-request response timeout wins. Otherwise the chain's value is used,
            // and zero or less means no limit on the status wait.
            if(timeouts != null && timeouts.responseTimeout > 0) {
                timeout = timeouts.responseTimeout;
            }
            else {
                timeout = chain.responseTimeoutMillis;
            }

            final int responseCode;
            long sentAtMillis = System.currentTimeMillis();
            // With a limit, the status wait runs as a background FutureTask bounded to timeout ms.
            // A TimeoutException falls into the Throwable catch and becomes an IOException.
            if(timeout > 0) {
                FutureTask<Integer> connectionTask = new FutureTask<>(
                        new androidx.work.impl.utils.b_2(urlConnection, 1));
                ThreadUtils.invokeInBackground(connectionTask);

                responseCode = connectionTask.get(timeout, TimeUnit.MILLISECONDS);
            }
            else {
                responseCode = urlConnection.getResponseCode();
            }
            long receivedAtMillis = System.currentTimeMillis();

            // HttpURLConnection reports -1 when the reply is not valid HTTP, so this is treated as
            // an I/O failure.
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            ResponseBuilder responseBuilder = new ResponseBuilder();
            responseBuilder.request = request;
            responseBuilder.statusCode = responseCode;
            responseBuilder.message = urlConnection.getResponseMessage();
            responseBuilder.sentAtMillis = sentAtMillis;
            responseBuilder.receivedAtMillis = receivedAtMillis;


            // Keeps only the first value of each header and skips the null key, which
            // HttpURLConnection uses for the status line.
            for (Map.Entry<String, List<String>> entry : urlConnection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    responseBuilder.headers.add(new RequestBody2(entry.getKey(), entry.getValue().get(0)));
                }
            }

            // 2xx reads the normal stream. Other codes read the error stream, which may be null
            // and then yields "".
            if (responseCode >= 200 && responseCode < 300) {
                is = urlConnection.getInputStream();
            } else {
                is = urlConnection.getErrorStream();
            }

            final String stringBody;
            if (is != null) {
                stringBody = readBody(is);
            } else {
                stringBody = "";
            }

            responseBuilder.body = stringBody;
            // build throws IllegalStateException if the connection gave a null message. The
            // Throwable catch then wraps it as an IOException.
            return responseBuilder.build();
        } catch (IOException ex) {
            MRGSLog.error(ex.getMessage(), ex);
            throw ex;
        } catch (Throwable e) {
            MRGSLog.error(e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        } finally {
            // Runs on every path. Close and disconnect errors are only logged, so they never
            // replace the result or the original exception.
            try {
                StringUtils.closeQuietly(is);
                urlConnection.disconnect();
            } catch (Exception e) {
                MRGSLog.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public final HttpResponse execute(InterceptorChain chain) throws IOException {
        HttpRequest request = (HttpRequest) chain.request;
        RequestTimeouts timeouts = request.timeouts;

        // Per-request connect and read timeouts apply only when positive; otherwise the chain's
        // values are used. Both are cast to int for HttpURLConnection.
        long connectTimeout = 0;
        if (timeouts != null && timeouts.connectTimeout > 0) {
            connectTimeout = timeouts.connectTimeout;
        }
        if (connectTimeout <= 0) {
            connectTimeout = chain.connectTimeoutMillis;
        }

        long readTimeout = 0;
        if (timeouts != null && timeouts.readTimeout > 0) {
            readTimeout = timeouts.readTimeout;
        }
        if (readTimeout <= 0) {
            readTimeout = chain.readTimeoutMillis;
        }

        Method method = request.method;

        HttpURLConnection urlConnection = (HttpURLConnection) request.url.openConnection();
        urlConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        urlConnection.setConnectTimeout((int) connectTimeout);
        urlConnection.setReadTimeout((int) readTimeout);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod(method.toString());

        for (RequestBody2 h : request.headers) {
            urlConnection.addRequestProperty((String) h.name, (String) h.value);
        }

        // addRequestProperty appends, so this goes after the request's own headers without
        // removing any of them.
        urlConnection.addRequestProperty("Connection", "close");

        MediaType mediaType;
        // Ordinal 1 uses the body's own media type (body.c) when set, else the request's. Ordinals
        // 0 and 2 use MediaType.TEXT_PLAIN for any body, and other ordinals throw before anything
        // is sent.
        switch (method.ordinal()) {
            case 1:
                mediaType = request.body == null || request.body.c == null
                        ? request.mediaType
                        : (MediaType) request.body.c;
                return readResponse(urlConnection, chain, request, mediaType);
            case 0:
            case 2:
                return readResponse(urlConnection, chain, request, MediaType.TEXT_PLAIN);
            default:
                throw new IOException("Unknown request method: " + method);
        }
    }
}
