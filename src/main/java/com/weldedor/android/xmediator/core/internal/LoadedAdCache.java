/*
 * Keeps an in-memory map from an ad object key to a pair of its AdType and a second string, in
 * insertion order. Each add or remove is logged at info level, followed by a debug dump of the
 * whole map.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.LinkedHashMap;

import kotlin.Pair;

public final class LoadedAdCache {
    public final LinkedHashMap objects;

    public LoadedAdCache(LoadedAdCacheConfig config) {
        this.objects = new LinkedHashMap();
    }

    public static final String describeRemoval(String str) {
        return StringCombiner.combine("Removing ad object: ", str);
    }

    /**
     * A null key or ad type throws through getClass, while str2 may be null; putting a key that
     * already exists replaces its pair but keeps the key's original position.
     */
    public final void add(String str, String str2, AdType adType) {
        str.getClass();
        adType.getClass();
        XMediatorLogger instance = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String category = LoadedAdCacheLog.CATEGORY;
        instance.info_brL6HTI(category, new com.drabenex.xmediator.mediation.applovin.internal.DeferredLogMessage(29, adType, str2, str));
        // Stored as Pair(adType, str2), keyed by str.
        this.objects.put(str, new Pair(adType, str2));
        instance.debug_brL6HTI(category, new LoadedAdCacheLogSupplier(this, 0));
    }

    public static final String describeLoadedObjects(LoadedAdCache loadedAdCache) {
        return "Loaded ad objects: " + loadedAdCache.objects;
    }

    public static final String describeAdding(AdType adType, String str, String str2) {
        return "Adding loaded ad object: " + adType + " " + str + ": " + str2;
    }

    public static final String describeCache(LoadedAdCache loadedAdCache) {
        return "Loaded ad objects: " + loadedAdCache.objects;
    }

    /**
     * Removing a key that is absent changes nothing and is still logged.
     */
    public final void remove(String str) {
        str.getClass();
        XMediatorLogger instance = XMediatorLogger.INSTANCE;
        Category.Companion companion = Category.Companion;
        String category = LoadedAdCacheLog.CATEGORY;
        instance.info_brL6HTI(category, new StringArgSupplier(str, 20));
        this.objects.remove(str);
        instance.debug_brL6HTI(category, new LoadedAdCacheLogSupplier(this, 1));
    }
}
