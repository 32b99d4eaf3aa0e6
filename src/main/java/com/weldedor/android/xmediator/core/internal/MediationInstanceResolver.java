/*
 * Builds a cache status report for a phase from two sources, each with its own report config:
 * entries in an instance cache and entries in a settings repository. For each source,
 * selectAdapters groups items by partner and limits each group. It then drops items whose partner
 * or phase is not allowed, maps the rest to CacheInstance records and limits the list as a whole.
 * The static helpers supply the partner key and the mapping for each source type, plus the log
 * texts.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.CollectorFunction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class MediationInstanceResolver implements ValueLookup {
    /**
     * Config for the instance-cache source; when it is null, that source is skipped.
     */
    public final CacheReportConfig adConfig;
    /**
     * Config for the settings-repository source; it is used only when instanceRegistry is also
     * non-null.
     */
    public final CacheReportConfig instanceConfig;
    /**
     * resolve casts this to InstanceCache2, so it must be that type whenever adConfig is set.
     */
    public final AdCache instanceProvider;
    public final SettingsRepository instanceRegistry;

    public MediationInstanceResolver(CacheReportConfig adConfig, CacheReportConfig instanceConfig, AdCache adCache, SettingsRepository settingsRepository) {
        this.adConfig = adConfig;
        this.instanceConfig = instanceConfig;
        this.instanceProvider = adCache;
        this.instanceRegistry = settingsRepository;
    }

    public static final String getAdapterName(PlacementInstanceSummary placementInstanceSummary) {
        placementInstanceSummary.getClass();
        return placementInstanceSummary.instance.information.name;
    }

    public static final String getLabel(CacheInfo cacheInfo) {
        cacheInfo.getClass();
        return cacheInfo.partner;
    }

    /**
     * Takes id, name and priority from the instance information, eCPM from the success result and
     * the ad spot from the placement.
     */
    public static final CacheInstance toConfigState(PlacementInstanceSummary placementInstanceSummary) {
        placementInstanceSummary.getClass();
        AdSuccessResult adSuccessResult = placementInstanceSummary.instance;
        InternalInstanceInformation internalInstanceInformation = adSuccessResult.information;
        return new CacheInstance(internalInstanceInformation.id, internalInstanceInformation.name, adSuccessResult.ecpm, internalInstanceInformation.priority, placementInstanceSummary.placement.adSpot);
    }

    /**
     * Same record as toConfigState, but passes null where the ad spot would go.
     */
    public static final CacheInstance toPlainInfo(CacheInfo cacheInfo) {
        cacheInfo.getClass();
        return new CacheInstance(cacheInfo.cacheId, cacheInfo.partner, cacheInfo.ecpm, cacheInfo.priority, null);
    }

    // Groups items by partner, caps each group, filters by partner and phase, then maps and caps the result.
    public static CacheState selectAdapters(List list, CacheReportConfig cacheReportConfig, Function1 keySelector, Function1 mapper, String phase) {
        // LinkedHashMap keeps partners in first-seen order and items in input order within each
        // group, so the later steps work in that order.
        LinkedHashMap groups = new LinkedHashMap();
        for (Object item : list) {
            Object key = keySelector.invoke(item);
            Object group = groups.get(key);
            if (group == null) {
                group = new ArrayList();
                groups.put(key, group);
            }
            ((List) group).add(item);
        }
        ArrayList limited = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) groups.entrySet()) {
            int size;
            Iterable iterable = (Iterable) entry.getValue();
            // The per-group count is maxPartnerSize, or the group's own size when the config
            // leaves it null.
            Integer num = cacheReportConfig.maxPartnerSize;
            if (num != null) {
                size = num.intValue();
            } else {
                size = ((List) entry.getValue()).size();
            }
            kotlin.collections.g0_2.r(CollectionsKt.d0(iterable, size), limited);
        }
        ArrayList filtered = new ArrayList();
        for (Object item : limited) {
            // The key is cast to String here, so keySelector must return partner names.
            String partner = (String) keySelector.invoke(item);
            List partnerFilter = cacheReportConfig.partnerFilter;
            // A null or empty partner filter allows every partner.
            boolean partnerAllowed = partnerFilter == null || partnerFilter.isEmpty() || partnerFilter.contains(partner);
            // The phase test does not depend on the item. With an empty phase list or a listed
            // phase, every partner-allowed item is kept; with any other phase, all items are
            // dropped.
            if (partnerAllowed && (cacheReportConfig.phases.isEmpty() || cacheReportConfig.phases.contains(phase))) {
                filtered.add(item);
            }
        }
        ArrayList mapped = new ArrayList(kotlin.collections.c0_2.n(filtered, 10));
        for (Object item : filtered) {
            mapped.add(mapper.invoke(item));
        }
        Integer maxSize = cacheReportConfig.maxSize;
        // The first argument is the input size before any step, not the result size. The list
        // limit is maxSize, or the mapped size when maxSize is null.
        return new CacheState(list.size(), CollectionsKt.d0(mapped, maxSize != null ? maxSize.intValue() : mapped.size()));
    }

    public static final String describeConfigs(MediationInstanceResolver resolver) {
        return "Created with ad Config: " + resolver.adConfig + " & instance Config: " + resolver.instanceConfig;
    }

    public static final String describeStatus(CacheStatusReport status) {
        return "Created status: " + status;
    }

    /**
     * Reads cache items using CollectorFunction kinds 22 and 23 as key selector and mapper.
     */
    public static CacheState resolveList(ArrayList arrayList, CacheReportConfig cacheReportConfig, String phase) {
        return selectAdapters(arrayList, cacheReportConfig, new CollectorFunction(22), new CollectorFunction(23), phase);
    }

    /**
     * Reads every repository entry using CollectorFunction kinds 24 and 25.
     */
    public static CacheState resolveRegistry(SettingsRepository settingsRepository, CacheReportConfig cacheReportConfig, String phase) {
        return selectAdapters(settingsRepository.getAll(), cacheReportConfig, new CollectorFunction(24), new CollectorFunction(25), phase);
    }

    @Override
    public final CacheStatusReport resolve(String phase) {
        // A null phase fails here with NullPointerException before anything is logged.
        phase.getClass();
        CacheReportConfig cacheReportConfig = this.adConfig;
        // With neither config set there is nothing to report, so null is returned and nothing is
        // logged.
        if (cacheReportConfig == null && this.instanceConfig == null) {
            return null;
        }
        XMediatorLogger.INSTANCE.info_brL6HTI(CacheStatusCategory.CATEGORY, new LogMessageSupplier(this, 22));
        CacheState cacheState = null;
        if (cacheReportConfig != null) {
            cacheState = resolveList(((InstanceCache2) this.instanceProvider).getAll(), cacheReportConfig, phase);
        }
        SettingsRepository settingsRepository = this.instanceRegistry;
        CacheReportConfig instanceReportConfig = this.instanceConfig;
        CacheState instanceCacheState = null;
        // The registry part needs both its config and the repository; if either is missing, that
        // part stays null.
        if (!(instanceReportConfig == null || settingsRepository == null)) {
            instanceCacheState = resolveRegistry(settingsRepository, instanceReportConfig, phase);
        }
        // Either or both parts may be null, for example when only instanceConfig is set and there
        // is no repository.
        CacheStatusReport status = new CacheStatusReport(cacheState, instanceCacheState);
        XMediatorLogger.INSTANCE.info_brL6HTI(CacheStatusCategory.CATEGORY, new LogMessageSupplier(status, 23));
        return status;
    }
}
