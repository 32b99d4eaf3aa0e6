/*
 * Holds a banner ad promise whose loadable starts empty and is swapped for the first cached entry
 * when consumed. consumeLoadable stops the promise timer and polls the cache. On a hit it takes
 * the entry's loadable and source and marks the entry consumed; on a miss it logs a warning and
 * keeps what it held before.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

public final class BannerAdPromise implements LoadableSource {
    public final AdCache cache;
    public final PromiseTimer promiseTimer;
    public InternalLoadResult source;
    public Loadable loadable;

    public BannerAdPromise(AdCache adCache, InternalLoadResult internalLoadResult, PromiseTimer promiseTimer2) {
        internalLoadResult.getClass();
        this.cache = adCache;
        this.promiseTimer = promiseTimer2;
        this.source = internalLoadResult;
        // Starts with an EmptyLoadable so that getLoadable has a placeholder before anything is
        // consumed.
        this.loadable = new EmptyLoadable();
    }

    public static final String cacheEmptyMessage() {
        return "AdPromiseBanner Cache is empty when consuming";
    }

    @Override
    public final Loadable getLoadable() {
        return this.loadable;
    }

    @Override
    public final InternalLoadResult getSource() {
        return this.source;
    }

    @Override
    public final Loadable consumeLoadable() {
        // The timer is stopped before the poll, so consumption ends the timer's run whether or not
        // the cache has an entry.
        this.promiseTimer.delegate.stop();
        CacheEntry cacheEntry = ((AdCacheAccessor) this.cache).pollFirst();
        if (cacheEntry != null) {
            this.loadable = cacheEntry.loadable;
            cacheEntry.markConsumed();
            this.source = cacheEntry.source;
        } else {
            // On a miss, loadable and source stay as they were, so the call returns the last
            // consumed loadable, or the EmptyLoadable if nothing was ever consumed.
            XMediatorLogger.INSTANCE.warning_brL6HTI(AdPromiseLogTag.TAG_REPO, new LogMessageLambda(22));
        }
        return this.loadable;
    }
}
