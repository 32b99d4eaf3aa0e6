/*
 * Stand-in for a merged helper class: the forms that the MRGS code creates. Kind 13 is one call of
 * the MRGS HTTP client: I() runs the request through the client's interceptors and then the
 * HttpURLConnection client. Kind 11 (with a byte) is a plain holder whose value is set later.
 */
package com.google.android.play.core.integrity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import games.my.mrgs.internal.api.ClientSettings;
import games.my.mrgs.internal.api.HttpClient;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.HttpResponse;
import games.my.mrgs.internal.api.HttpUrlClient;
import interceptor.InterceptorChain;

public final class g {
    public final int kind;
    public final Object b;
    public final Object c;
    public volatile Object value;

    public g(int kind, Object settings, Object request) {
        this.kind = kind;
        this.b = settings;
        this.c = request;
    }

    public g(byte unused, int kind) {
        this(kind, null, null);
    }

    public HttpResponse I() throws IOException {
        ClientSettings settings = (ClientSettings) b;
        List<HttpClient> clients = new ArrayList<>();
        for (Object client : settings.interceptors) {
            clients.add((HttpClient) client);
        }
        clients.add(new HttpUrlClient());
        InterceptorChain chain = new InterceptorChain(clients, 0, c, settings.priority,
                settings.backoffMillis, settings.maxAttempts);
        return chain.proceed((HttpRequest) c);
    }
}
