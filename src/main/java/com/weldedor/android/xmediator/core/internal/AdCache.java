/*
 * Declares an empty interface with no members; BannerAdPromise casts its AdCache to
 * AdCacheAccessor before polling it.
 */
package com.weldedor.android.xmediator.core.internal;

public interface AdCache {
}
