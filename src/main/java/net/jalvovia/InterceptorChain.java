/*
 * One position in an interceptor list. proceed gives the interceptor at index a new chain at index
 * plus one. Each interceptor passes the request on by calling proceed on the chain it received,
 * and the response comes back up the same path. The call, list, SSL factory and timeouts are
 * copied into every link.
 */
package net.jalvovia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class InterceptorChain {
    public final BufferedEvent request;
    public final Interceptor call;
    public final SSLSocketFactory sslSocketFactory;
    public final List<CampaignCacheLoader> interceptors;
    public final int connectTimeout;
    public final int readTimeout;
    public final int index;

    public InterceptorChain(@NonNull BufferedEvent request, @NonNull Interceptor call, @NonNull List<CampaignCacheLoader> interceptors, @Nullable SSLSocketFactory sslSocketFactory, int connectTimeout, int readTimeout, int index) {
        this.request = request;
        this.call = call;
        this.sslSocketFactory = sslSocketFactory;
        this.interceptors = interceptors;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.index = index;
    }

    public final VideoSurfaceHolder proceed(BufferedEvent request) throws IOException {
        // Going past the end throws, so the last interceptor must answer without calling proceed,
        // as ConnectionInterceptor does.
        if (index >= interceptors.size()) {
            throw new IndexOutOfBoundsException();
        } else {
            // The request given to proceed, which may differ from this link's, becomes the next
            // link's request.
            InterceptorChain next = new InterceptorChain(request, call, interceptors, sslSocketFactory, connectTimeout, readTimeout, index + 1);
            CampaignCacheLoader interceptor = interceptors.get(index);
            VideoSurfaceHolder response = interceptor.intercept(next);
            // The interceptor is named in the message, so a null response or a missing body can be
            // traced to the interceptor that returned it.
            if (response == null) {
                throw new NullPointerException("interceptor " + interceptor + " returned null");
            } else if (response.body == null) {
                throw new IllegalStateException("interceptor " + interceptor + " returned a response with no body");
            } else {
                return response;
            }
        }
    }
}
