/*
 * Holds a kind selecting one of twelve single-argument mappings, for use wherever a Function1 is
 * expected. The mappings turn ad requests, partners, cache lookups, discarded instances and result
 * items into names, ids, descriptions or result entities, or derive toggle keys from strings.
 * Others pass the value through unchanged or pick a coroutine context element by type. An argument
 * of the wrong type for the chosen kind throws ClassCastException.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall;

import com.drabenex.xmediator.core.domain.adrepository.CacheReportAdRepo;
import com.drabenex.xmediator.core.domain.adrepository.WaterfallAdLoader;
import com.drabenex.xmediator.core.domain.cache.WaterfallInstanceCache;
import com.drabenex.xmediator.core.domain.initialization.entities.Partner;
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallRunAction;
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.GetBidsDefaultBlock;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheLookupResult;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult;
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance;
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedInstanceRepository;
import com.drabenex.xmediator.core.utils.XMediatorToggles;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.c1_2;

public final class ServiceSelector implements Function1<Object, Object> {
    // Selects which mapping invoke() applies to its argument.
    public final int $kind;

    public ServiceSelector(int n) {
        this.$kind = n;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.$kind;
        Object value = object;
        switch (n) {
            default: {
                // Returns the element only if it is a c1_2, otherwise null. A null argument passes
                // the cast and also yields null.
                CoroutineContext.Element element = (CoroutineContext.Element)value;
                return element instanceof c1_2 ? (c1_2)element : null;
            }
            case 10: {
                CoroutineContext.Element element = (CoroutineContext.Element)value;
                // Same type filter as the default branch, but for b0_2.
                return element instanceof kotlinx.coroutines.b0_2 ? (kotlinx.coroutines.b0_2)element : null;
            }
            case 9: {
                // Identity mapping: the argument comes back unchanged, including null.
                return value;
            }
            case 8: {
                // Kinds 8 and 7 both take a String and differ only in which XMediatorToggles key
                // builder they use.
                return XMediatorToggles.levelToggleKey((String)value);
            }
            case 7: {
                return XMediatorToggles.categoryToggleKey((String)value);
            }
            case 6: {
                return DiscardedInstanceRepository.describeInstanceForReport((DiscardedCachedInstance)value);
            }
            case 5: {
                return GetBidsDefaultBlock.toBidderName((Partner)value);
            }
            case 4: {
                return WaterfallRunAction.instanceIdOf((AdInstanceRequest)value);
            }
            case 3: {
                return WaterfallInstanceCache.describeCachedInstance((CacheLookupResult)value);
            }
            case 2: {
                return WaterfallAdLoader.requestIdOf((AdInstanceRequest)value);
            }
            case 1: {
                return CacheReportAdRepo.toResultEntity((WaterfallResult.ResultItem)value);
            }
            // Case 0 falls out of the switch to WaterfallLoader.instanceName. Kinds 0, 2 and 4 all
            // cast to AdInstanceRequest but extract different values from it.
            case 0: 
        }
        return WaterfallLoader.instanceName((AdInstanceRequest)value);
    }
}
