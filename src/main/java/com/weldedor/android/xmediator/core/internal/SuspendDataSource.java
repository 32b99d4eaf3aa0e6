/*
 * Suspend-style source with two fetches, one plain and one given a CdnFallbackConfigCacheEntry,
 * each completing through a Continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.Continuation;

public interface SuspendDataSource {
    Object fetch(Continuation continuation);

    Object fetchWith(CdnFallbackConfigCacheEntry cdnFallbackConfigCacheEntry, Continuation continuation);
}
