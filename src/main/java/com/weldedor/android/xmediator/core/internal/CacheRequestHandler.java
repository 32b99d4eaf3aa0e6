/*
 * Suspend-style contract that handles an ItemsWithTimeout request with a Continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.Continuation;

public interface CacheRequestHandler {
    Object handleCacheRequest(ItemsWithTimeout itemsWithTimeout, Continuation continuation);
}
