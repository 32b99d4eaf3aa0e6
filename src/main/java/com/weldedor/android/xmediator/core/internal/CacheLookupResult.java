/*
 * Turns a cache lookup outcome into readable text: the empty-sequence singleton, or an empty or
 * missing cache with the index it refers to.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.NoWhenBranchMatchedException;

public abstract class CacheLookupResult {
    @Override
    public final String toString() {
        if (equals(EmptySequenceResult.INSTANCE)) {
            return "Empty sequence";
        }
        if (this instanceof EmptyCacheResult) {
            return "Empty cache at index " + ((EmptyCacheResult) this).index;
        }
        if (this instanceof MissingCacheResult) {
            return "Missing cache at index " + ((MissingCacheResult) this).index;
        }
        // Any subclass other than the three handled cases throws here.
        throw new NoWhenBranchMatchedException();
    }
}
