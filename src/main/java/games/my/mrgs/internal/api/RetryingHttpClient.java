package games.my.mrgs.internal.api;

import app.tornerio.MrgsCrypto;

import interceptor.InterceptorChain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import util.RequestBody2;

public final class RetryingHttpClient implements HttpClient {

    /**
     * 3000 ms; the wait grows linearly, giving 3 s, 6 s, then 9 s.
     */
    public static final long retryBackoffMillis = TimeUnit.SECONDS.toMillis(3);

    @Override
    public final HttpResponse execute(InterceptorChain chain) throws IOException {
        HttpRequest originalRequest = (HttpRequest) chain.request;
        RequestBuilder builder = originalRequest.toBuilder();
        builder.addHeader("User-Agent", "MRGSHTTPRequest");

        // Each attempt carries a fresh mrgs-request-unique-id.
        RequestBuilder firstAttemptBuilder = builder.build().toBuilder();
        firstAttemptBuilder.addHeader("mrgs-request-unique-id", MrgsCrypto.randomMd5Id());
        HttpRequest request = firstAttemptBuilder.build();
        HttpResponse response = chain.proceed(request);

        int responseCode = response.statusCode;

        int i = 0;
        // At most 3 retries, so 4 sends in all. After the third retry the last response is
        // returned whatever its code.
        while (i < 3) {
            ArrayList<RequestBody2> headers = request.headers;
            boolean respondedMessages = false;
            // Do not retry if response code is 200 (OK) or 400 (Bad Request). Do not retry in case of response code 404 too...
            if(responseCode != 200 && responseCode != 400 && responseCode != 404) {
                // Without a policy, every other code retries, 201 and 500 alike. A policy judges
                // the original request, not the retried one.
                RequestBuilder2 rp = originalRequest.retryPolicy;
                if(rp == null) {
                    respondedMessages = true;
                } else {
                    PlaceholderRequest placeholder = new PlaceholderRequest();
                    respondedMessages = rp.shouldRetry.invoke(placeholder, originalRequest, response);
                }
            }
            if(!respondedMessages) break;
            i++;

            try {
                // Sleeps the calling thread; an interrupt ends retrying and the last response is
                // returned.
                Thread.sleep(retryBackoffMillis * i);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
                break;
            }

            RequestBody2 previousUniqueId = null;

            for (RequestBody2 h : headers) {
                if(h.name.equals("mrgs-request-unique-id")) {
                    previousUniqueId = h;
                    break;
                }
            }

            // For example "code: 503 message: Service Unavailable".
            String previousFailReason = "code: " + responseCode + " message: " + response.message;
            // Each retry starts from the request before any attempt's own headers, as the first
            // attempt does, so no earlier attempt's id or fail reason is carried over.
            RequestBuilder retryBuilder = builder.build().toBuilder();
            retryBuilder.addHeader("mrgs-request-unique-id", MrgsCrypto.randomMd5Id());
            retryBuilder.addHeader("mrgs-previous-request-identifier", previousUniqueId != null ? (String) previousUniqueId.value : "");
            retryBuilder.addHeader("mrgs-previous-request-fail-reason", previousFailReason);
            request = retryBuilder.build();

            response = chain.proceed(request);
            responseCode = response.statusCode;
        }
        return response;
    }
}
