/*
 * Contract for a cache of waterfall instances. Both find and findOrCreate may return null. Evict
 * takes a list and returns a boolean, getCachedInstances lists CacheEntry values, and setPriority
 * accepts null.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching;

import com.drabenex.xmediator.core.domain.cache.CacheEntry;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheLookupResult;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InstanceCache {
    boolean evict(@NotNull ArrayList arrayList);

    @Nullable
    CacheLookupResult find(@NotNull InstanceValue instanceValue);

    @Nullable
    CacheLookupResult findOrCreate(@NotNull InstanceValue instanceValue);

    @NotNull
    List<CacheEntry> getCachedInstances();

    void setPriority(@Nullable Float priority);
}
