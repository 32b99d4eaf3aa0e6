/*
 * Runs one request through the client's interceptors. execute adds a ConnectionInterceptor last,
 * so the network call comes after every configured interceptor, then starts an InterceptorChain at
 * index 0 with the client's SSL factory and timeouts.
 */
package net.jalvovia;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class HttpCall implements Interceptor {

    public final HttpClient2 config;
    public final BufferedEvent request;

    public HttpCall(@NonNull HttpClient2 config, @NonNull BufferedEvent request) {
        this.config = config;
        this.request = request;
    }

    public final VideoSurfaceHolder execute() throws IOException {
        // The copy lets the ConnectionInterceptor be added without changing config.interceptors,
        // and gives each call its own list.
        List<CampaignCacheLoader> interceptors = new ArrayList(config.interceptors);
        interceptors.add(new ConnectionInterceptor());
        InterceptorChain chain = new InterceptorChain(request, this, interceptors, config.sslSocketFactory, config.connectTimeout, config.readTimeout, 0);
        return chain.proceed(request);
    }
}
