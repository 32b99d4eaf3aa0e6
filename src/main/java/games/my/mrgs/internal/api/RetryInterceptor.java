package games.my.mrgs.internal.api;

import java.io.IOException;

import app.analytics.AppInfo;
import interceptor.InterceptorChain;

/**
 * A client in the SDK's HTTP chain that adds the SDK's identifying headers to each request before
 * passing it on.
 */
public final class RetryInterceptor implements HttpClient {
    private final Object settings;

    public RetryInterceptor(Object settings) {
        this.settings = settings;
    }

    public RetryInterceptor(int kind) {
        this(null);
    }

    public RetryInterceptor(byte unused, int kind) {
        this(null);
    }

    @Override
    public HttpResponse execute(InterceptorChain chain) throws IOException {
        HttpRequest request = (HttpRequest) chain.request;
        RequestBuilder builder = request.toBuilder();
        builder.addHeader("mrgs-app-id", AppInfo.getInstance().getAppId());
        builder.addHeader("mrgs-platform", "android");
        return chain.proceed(builder.build());
    }
}
