/*
 * Builds a snapshot of how many entries each ad type's cache holds, wrapped as an
 * AdRepositoryReport inside a SessionScope. collect walks a fixed list of spot types. For each one
 * it asks the factory for that type's adapter and reads the size of its store. Only types with at
 * least one entry are recorded.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

import java.util.LinkedHashMap;

public final class AdCountCollector {
    public final AdPromiseFactory2 factory;

    public AdCountCollector(AdPromiseFactory2 adPromiseFactory) {
        adPromiseFactory.getClass();
        this.factory = adPromiseFactory;
    }

    public final SessionScope collect() {
        // LinkedHashMap keeps insertion order, so the report lists types in the order of the calls
        // below.
        LinkedHashMap adCount = new LinkedHashMap();
        addSpotCount(adCount, AdSpotType.itt);
        addSpotCount(adCount, AdSpotType.rew);
        addSpotCount(adCount, AdSpotType.banPhone);
        addSpotCount(adCount, AdSpotType.banTablet);
        addSpotCount(adCount, AdSpotType.banMrec);
        addSpotCount(adCount, AdSpotType.apo);
        addSpotCount(adCount, AdSpotType.nativeCompact);
        addSpotCount(adCount, AdSpotType.nativeStandard);
        
        // The adaptive banner count is added only while this toggle is on.
        if (XMediatorToggles.INSTANCE.getAdaptiveBannerEnabled$com_weldedor_android_xmediator_core()) {
            addSpotCount(adCount, AdSpotType.banAdaptive);
        }
        return new SessionScope(new AdRepositoryReport(adCount));
    }

    public final void addSpotCount(LinkedHashMap adCount, AdSpotType spotType) {
        // The adapter is cast to AdCacheAccessor. A type with 3 entries is stored as its toString
        // mapped to CacheStats(3). A type with 0 entries returns early and leaves no key.
        int count = ((AdCacheAccessor) factory.getOrCreateAdapter(spotType)).store.entries.size();
        Number adCountVar = count > 0 ? Integer.valueOf(count) : null;

        if (adCountVar == null) {
            return;
        }

        int value = adCountVar.intValue();
        adCount.put(spotType.toString(), new CacheStats(value));
    }
}
