/*
 * Records when networks become ready. Each call stores a time per network key in the DurationStats
 * map, then writes the list of all keys recorded so far into the AdapterRegistry.lock
 * ParameterStore under a NETWORK_READY key built from Locale.US. The constructor builds its own
 * scope from LazyScope's defaultLazy context.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.AbstractMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;

public final class NetworkReadyTracker implements ConfigRepository {
    /**
     * The constructor does not set it, so it stays null until something assigns it.
     */
    public CpmHistoryRepository callback = null;
    public final SessionManager2 settings;
    public final kotlinx.coroutines.b0_2 scope;
    public final DurationStats cache;

    public NetworkReadyTracker(SessionManager2 sessionManager2) {
        CoroutineContext coroutineContext = (CoroutineContext) new LazyScope().defaultLazy.getValue();
        this.settings = sessionManager2;
        this.scope = kotlinx.coroutines.c0_2.c(kotlin.coroutines.e_2.d(kotlinx.coroutines.c0_2.f(), coroutineContext));
        this.cache = new DurationStats(sessionManager2);
    }

    public final void recordNetworkReady(String networkKey, long readyTime) {
        DurationStats durationStats = this.cache;
        Long value = readyTime;
        // Storing the same key again overwrites its earlier time, so each network appears once.
        durationStats.readyTimes.put(networkKey, value);
        ParameterStore unusedStore = AdapterRegistry.lock;
        DropCondition dropCondition = DropCondition.ADS_IFA;
        Locale locale = Locale.US;
        String key = AdmobSessionCollector.toLocaleKey(locale, "NETWORK_READY", locale);
        // The stored list is built from every key recorded so far, not only networkKey, so it
        // grows with each distinct network.
        Set keys = ((AbstractMap) this.cache.readyTimes).keySet();
        List networks = CollectionsKt.h0(keys);
        Pair pair = new Pair<>(key, networks);
        UnknownlyOverridable unset = UnknownlyOverridable.UNSET;
        ParameterStore store = AdapterRegistry.lock;
        store.values.put(pair.j(), pair.m());
    }
}
