/*
 * Deferred string supplier over a loaded-ad cache: invoke returns describeCache when kind is 0 and
 * describeLoadedObjects for any other kind. The text is produced when invoke runs, not when the
 * supplier is built.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class SourceSupplier implements Function0 {
    public final LoadedAdCache source;
    public final int kind;

    public SourceSupplier(LoadedAdCache loadedAdCache, int i) {
        this.kind = i;
        this.source = loadedAdCache;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                String describeCache = LoadedAdCache.describeCache(this.source);
                return describeCache;
            default:
                String describeLoadedObjects = LoadedAdCache.describeLoadedObjects(this.source);
                return describeLoadedObjects;
        }
    }
}
