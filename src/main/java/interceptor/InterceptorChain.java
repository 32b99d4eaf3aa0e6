package interceptor;

import java.io.IOException;
import java.util.List;

import games.my.mrgs.internal.api.HttpClient;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.HttpResponse;

/**
 * The SDK's HTTP clients in a row: each one gets the chain and passes the request on with proceed;
 * the last one sends it.
 */
public final class InterceptorChain {
    public final List<HttpClient> interceptors;
    public final int index;
    public final Object request;
    public final long connectTimeoutMillis;
    public final long readTimeoutMillis;
    public final long responseTimeoutMillis;

    public InterceptorChain(List<HttpClient> interceptors, int index, Object request,
                            long connectTimeoutMillis, long readTimeoutMillis, long responseTimeoutMillis) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.responseTimeoutMillis = responseTimeoutMillis;
    }

    public HttpResponse proceed(HttpRequest request) throws IOException {
        if (index >= interceptors.size()) {
            throw new IOException("no client left to send " + request.url);
        }
        InterceptorChain next = new InterceptorChain(interceptors, index + 1, request,
                connectTimeoutMillis, readTimeoutMillis, responseTimeoutMillis);
        return interceptors.get(index).execute(next);
    }
}
