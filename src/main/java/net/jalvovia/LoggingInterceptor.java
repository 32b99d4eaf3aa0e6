/*
 * Logs each exchange around the rest of the chain. It logs the request line, headers and body,
 * calls chain.proceed, then logs the status, elapsed time, response headers and body, and returns
 * the response unchanged. Values of headers in redactedHeaders are masked. A body is printed only
 * when isEncodedBody is false and isPrintable is true.
 */
package net.jalvovia;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.api.Method;

import app.util.Pair2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LoggingInterceptor implements CampaignCacheLoader {
    /**
     * The case-insensitive order makes "cookie" or "AUTHORIZATION" match too.
     */
    public final TreeSet<String> redactedHeaders;

    public LoggingInterceptor() {
        this.redactedHeaders = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        this.redactedHeaders.add("Authorization");
        this.redactedHeaders.add("Cookie");
    }

    @Override
    public final VideoSurfaceHolder intercept(InterceptorChain chain) throws IOException {
        BufferedEvent request = chain.request;
        boolean hasRequestBody = request.body != null;
        Method method = request.method;
        MRGSLog.d("--> " + method + " " + request.url);
        String line;
        long contentLength;
        // Content-Type and Content-Length come from the body here, so same-named request headers
        // are skipped in the header loop below to avoid logging them twice.
        if (hasRequestBody) {
            if (((ByteArrayBody) request.body).contentType != null) {
                line = "Content-Type: " + ((ByteArrayBody) request.body).contentType;
                MRGSLog.d(line);
            }

            contentLength = ((ByteArrayBody) request.body).length;
            if (contentLength != -1L) {
                line = "Content-Length: " + contentLength;
                MRGSLog.d(line);
            }
        }

        Iterator headerIterator = request.headers.iterator();

        while (headerIterator.hasNext()) {
            Pair2<String, String> header = (Pair2) headerIterator.next();
            String name = (String) header.first;
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                this.logHeader(name, (String) header.second);
            }
        }

        if (!hasRequestBody) {
            MRGSLog.d("--> END " + method);
        } else if (HttpHelper.isEncodedBody(request.headers)) {
            MRGSLog.d("--> END " + method + " (encoded body omitted)");
        } else {
            // The body bytes are decoded as UTF-8 before the printable check.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            try {
                buffer.write(((ByteArrayBody) request.body).bytes, ((ByteArrayBody) request.body).offset, ((ByteArrayBody) request.body).length);
                String bodyString = buffer.toString("UTF-8");
                MRGSLog.d("");
                if (HttpHelper.isPrintable(bodyString)) {
                    MRGSLog.d(bodyString);
                    line = "--> END " + method + " (" + (long) ((ByteArrayBody) request.body).length + "-byte body)";
                    MRGSLog.d(line);
                } else {
                    line = "--> END " + method + " (binary " + (long) ((ByteArrayBody) request.body).length + "-byte body omitted)";
                    MRGSLog.d(line);
                }
            } finally {
                buffer.close();
            }
        }

        // The elapsed time covers every later interceptor and the network call.
        long startNs = System.nanoTime();

        VideoSurfaceHolder response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            MRGSLog.d("<-- HTTP FAILED: " + e);
            throw e;
        }

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        // length() counts the chars of the body string. InterceptorChain.proceed rejects a null
        // body, so -1 appears only if a body is missing here.
        contentLength = response.body != null ? (long) response.body.length() : -1L;
        StringBuilder builder = (new StringBuilder()).append("<-- ").append(response.code);
        String message = response.message;
        // An empty status message adds nothing, so no trailing space is printed.
        String statusLine = message.isEmpty() ? "" : " ".concat(message);
        statusLine = builder.append(statusLine).append(' ').append(response.request.url).append(" (").append(tookMs).append("ms)").toString();
        MRGSLog.d(statusLine);
        Iterator responseHeaderIterator = response.headers.iterator();

        while (responseHeaderIterator.hasNext()) {
            Pair2<String, String> header = (Pair2) responseHeaderIterator.next();
            this.logHeader((String) header.first, (String) header.second);
        }

        if (contentLength == -1L) {
            MRGSLog.d("<-- END HTTP");
        } else if (HttpHelper.isEncodedBody(response.headers)) {
            MRGSLog.d("<-- END HTTP (encoded body omitted)");
        } else if (!HttpHelper.isPrintable(response.body)) {
            MRGSLog.d("");
            line = "<-- END HTTP (binary " + contentLength + "-byte body omitted)";
            MRGSLog.d(line);
        } else {
            // An empty printable body logs only the END line, with no blank line before it.
            if (contentLength != 0L) {
                MRGSLog.d("");
                MRGSLog.d(response.body);
            }

            line = "<-- END HTTP (" + contentLength + "-byte body)";
            MRGSLog.d(line);
        }

        return response;
    }

    /**
     * Logs "name: value". When the name is in redactedHeaders, compared case-insensitively, two
     * full-block characters are logged in place of the value.
     */
    public final void logHeader(@NonNull String name, @NonNull String value) {
        MRGSLog.d(android.support.v4.media.a_2.y(name, ": ")
                .append(this.redactedHeaders.contains(name) ? "\u2588\u2588" : value).toString());
    }
}
