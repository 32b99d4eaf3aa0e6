/*
 * Implements the settings repository without caching any configuration: getAll returns an empty
 * list and findProvider returns null. saveAll queues the resolution info of configurations that
 * were not already loaded. setRatio drains that queue into ECPM updates for the discarded-instance
 * repository. Both steps do nothing when the instance-caching toggle is off. The queue is a
 * ConcurrentLinkedQueue, so saving and draining can overlap across threads without external
 * locking.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.collections.EmptyList;

public final class NeverConfigurationCacheService implements SettingsRepository {
    public final InstanceReporter instanceReporter;
    /**
     * Filled by saveAll and emptied by setRatio. Entries stay queued until a call arrives with a
     * non-null ratio and the toggle on.
     */
    public final ConcurrentLinkedQueue discardedInstances;

    public NeverConfigurationCacheService(InstanceReporter discardedInstanceRepository) {
        this.instanceReporter = discardedInstanceRepository;
        this.discardedInstances = new ConcurrentLinkedQueue();
    }

    public static final String nullEcpmMessage() {
        return "Won't report discarded instances, success ecpm is null.";
    }

    public static final String addMessage() {
        return "NeverConfigurationCacheService.add";
    }

    public static final String reportToggleOffMessage() {
        return "Won't report discarded instances, toggle is off.";
    }

    public static final String addToggleOffMessage() {
        return "Won't add discarded instances, toggle is off.";
    }

    public static final String getAllMessage() {
        return "NeverConfigurationCacheService.getAll";
    }

    public static final String popBestMessage() {
        return "NeverConfigurationCacheService.popBest";
    }

    public static final String reportMessage() {
        return "NeverConfigurationCacheService.reportDiscardedInstances";
    }

    @Override // com.weldedor.android.xmediator.core.internal.SettingsRepository
    public final List getAll() {
        XMediatorLogger.INSTANCE.debug_brL6HTI(InstanceCacheLogTags.TAG, new ServiceInitFunction(19));
        return EmptyList.INSTANCE;
    }

    @Override // com.weldedor.android.xmediator.core.internal.SettingsRepository
    public final CacheableConfiguration findProvider(InstanceValue instance) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(InstanceCacheLogTags.TAG, new ServiceInitFunction(20));
        return null;
    }

    @Override // com.weldedor.android.xmediator.core.internal.SettingsRepository
    public final boolean saveAll(ArrayList configurations) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(InstanceCacheLogTags.TAG, new ServiceInitFunction(17));
        // With the toggle off, nothing is queued and the method returns false.
        if (!XMediatorToggles.INSTANCE.isInstanceCachingEnabled$com_weldedor_android_xmediator_core()) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(InstanceCacheLogTags.TAG, new ServiceInitFunction(18));
            return false;
        }
        // First maps each configuration to its resolution info, then filters that list.
        ArrayList arrayList = new ArrayList(kotlin.collections.c0_2.n(configurations, 10));
        Iterator it = configurations.iterator();
        while (it.hasNext()) {
            arrayList.add(((CacheableConfiguration) it.next()).resolutionInfo);
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            // An instance with no origin is still queued, because a null load state never equals
            // ALREADY_LOADED.
            InstanceOrigin origin = ((WaterfallInstanceResolutionInfo) obj).origin;
            // Instances that are already loaded are not queued as discarded
            if ((origin != null ? origin.loadState : null) != LoadState.ALREADY_LOADED) {
                arrayList2.add(obj);
            }
        }
        // Returns true if at least one entry was added. An empty filtered list gives false even
        // with the toggle on.
        return this.discardedInstances.addAll(arrayList2);
    }

    @Override // com.weldedor.android.xmediator.core.internal.SettingsRepository
    public final void setRatio(Float f) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(InstanceCacheLogTags.TAG, new ServiceInitFunction(21));
        if (!XMediatorToggles.INSTANCE.isInstanceCachingEnabled$com_weldedor_android_xmediator_core()) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(InstanceCacheLogTags.TAG, new ServiceInitFunction(22));
            return;
        }
        if (f == null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(InstanceCacheLogTags.TAG, new ServiceInitFunction(23));
            return;
        }
        // The reporter is cast to DiscardedInstanceRepository after the loop, so any other
        // InstanceReporter throws ClassCastException there. The list is passed on even when the
        // queue was empty.
        InstanceReporter instanceReporter = this.instanceReporter;
        ArrayList arrayList = new ArrayList(kotlin.collections.c0_2.n(this.discardedInstances, 10));
        // The queue is drained here, so entries are reported only once.
        Iterator it = this.discardedInstances.iterator();
        while (it.hasNext()) {
            WaterfallInstanceResolutionInfo info = (WaterfallInstanceResolutionInfo) it.next();
            it.remove();
            AdapterConfig2 adapterConfig = info.adapterConfiguration;
            // Example: three queued entries and 1.5 produce three updates, each with its own
            // instance id and adapter name and all at 1.5.
            arrayList.add(new EcpmUpdate(adapterConfig.instanceId, f.floatValue(), adapterConfig.adapterName));
        }
        ((DiscardedInstanceRepository) instanceReporter).addDiscarded(arrayList);
    }
}
