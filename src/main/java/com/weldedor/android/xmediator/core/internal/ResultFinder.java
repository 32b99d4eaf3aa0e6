/*
 * Declares find and findNext; each takes a query object plus a coroutine.Continuation2 and returns
 * Object.
 */
package com.weldedor.android.xmediator.core.internal;

public interface ResultFinder {
    Object find(ResultQuery query, coroutine.Continuation2 continuation);

    Object findNext(NextResultQuery request, coroutine.Continuation2 continuation);
}
