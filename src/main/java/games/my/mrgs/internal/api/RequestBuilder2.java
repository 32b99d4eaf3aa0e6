package games.my.mrgs.internal.api;

import kotlin.jvm.functions.Function3;

/**
 * The retry policy of one request: whether a response calls for another attempt.
 */
public final class RequestBuilder2 {
    public final Function3<Object, HttpRequest, HttpResponse, Boolean> shouldRetry;

    public RequestBuilder2(Function3<Object, HttpRequest, HttpResponse, Boolean> shouldRetry) {
        this.shouldRetry = shouldRetry;
    }
}
