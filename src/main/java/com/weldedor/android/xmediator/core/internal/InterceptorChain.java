/*
 * Runs a sorted set of prioritized interceptors before the wrapped OkHttp chain. Each interceptor
 * receives this same chain object, and each proceed call moves a shared index one step forward.
 * Once the index passes the last interceptor, the call goes to the delegate chain. Calls,
 * connections and timeouts are answered by the delegate. Timeout changes return a copy that keeps
 * the current position and request.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Chain that runs the given interceptors in order before handing the request to the wrapped chain.
 */
public final class InterceptorChain implements Interceptor.Chain {
    public final Interceptor.Chain delegate;
    /**
     * Interceptors run in the set's sort order. Each element is read as a PrioritizedInterceptor,
     * so other element types fail with a cast error inside proceed.
     */
    public final SortedSet interceptors;
    public Request request;
    /**
     * Starting at -1 makes the first proceed call advance to position 0, the first interceptor.
     */
    public int index;

    public InterceptorChain(Interceptor.Chain chain, SortedSet interceptors) {
        this.delegate = chain;
        this.interceptors = interceptors;
        this.index = -1;
        this.request = chain.request();
    }

    @Override
    public final Call call() {
        return this.delegate.call();
    }

    @Override
    public final int connectTimeoutMillis() {
        return this.delegate.connectTimeoutMillis();
    }

    @Override
    public final Connection connection() {
        return this.delegate.connection();
    }

    @Override
    public final Response proceed(Request request) {
        // The index is advanced before the bounds check, and it is never reset. With two
        // interceptors, the first and second proceed calls reach interceptors 0 and 1, and the
        // third goes to the delegate. With an empty set, the first call goes straight to the
        // delegate.
        if(++this.index >= this.interceptors.size()) {
            return this.delegate.proceed(request);
        }

        Interceptor interceptor = ((PrioritizedInterceptor)CollectionsKt.J(this.interceptors, this.index)).interceptor;
        // The request is stored before intercepting, so the interceptor's request() call sees the
        // request handed to proceed. The delegate path does not update it.
        this.request = request;
        return interceptor.intercept(this);
    }

    @Override
    public final int readTimeoutMillis() {
        return this.delegate.readTimeoutMillis();
    }

    @Override
    public final Request request() {
        return this.request;
    }

    /**
     * The returned chain wraps the adjusted one at this chain's position, so proceeding on it still
     * runs the remaining interceptors here. The same holds for the read and write variants.
     */
    @Override
    public final Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) {
        return copyOn(this.delegate.withConnectTimeout(timeout, unit));
    }

    @Override
    public final Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) {
        return copyOn(this.delegate.withReadTimeout(timeout, unit));
    }

    @Override
    public final Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) {
        return copyOn(this.delegate.withWriteTimeout(timeout, unit));
    }

    private InterceptorChain copyOn(Interceptor.Chain chain) {
        // The constructor sets index to -1 and takes the request from the new chain. Both fields
        // are then overwritten so the copy resumes where this chain stands.
        InterceptorChain copy = new InterceptorChain(chain, this.interceptors);
        copy.index = this.index;
        copy.request = this.request;
        return copy;
    }

    @Override
    public final int writeTimeoutMillis() {
        return this.delegate.writeTimeoutMillis();
    }
}
