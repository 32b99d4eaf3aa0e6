/*
 * Keeps one metrics entry per AdRepoKey in a concurrent map and builds snapshots of their current
 * stats, together with the time since a recorded start measured on two clocks. getOrCreate adds
 * entries on demand from any thread. snapshot reads the map without locking and is gated by the
 * toggle read through InfrastructureSupplier index 7 on every call. Keys whose recorder has no
 * stats yet are left out of a snapshot.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InfrastructureSupplier;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class AdRepoMetricsCollector implements FactoryImpl {
    public final Clock clock;
    /**
     * Second time source, a Tracker built in the constructor. Its readings are paired with
     * startElapsedTime, just as clock's readings are paired with startTime.
     */
    public final Clock elapsedClock;
    public final CacheMarker metrics;
    public final Function0 enabled;
    public final AtomicBoolean started;
    public final ConcurrentHashMap entries;
    /**
     * Long.MIN_VALUE marks a start time as unset. snapshot returns null while startElapsedTime
     * still holds that value.
     */
    public final AtomicLong startTime;
    public final AtomicLong startElapsedTime;

    public AdRepoMetricsCollector(Clock clock) {
        Tracker tracker = new Tracker();
        AdRepoMetrics adRepoMetrics = new AdRepoMetrics(clock, tracker);
        InfrastructureSupplier supplier = new InfrastructureSupplier(7);
        // getClass() acts as a null check: a null clock throws NullPointerException here, before
        // any field is assigned.
        clock.getClass();
        this.clock = clock;
        this.elapsedClock = tracker;
        this.metrics = adRepoMetrics;
        this.enabled = supplier;
        this.started = new AtomicBoolean(false);
        this.entries = new ConcurrentHashMap();
        long j = Long.MIN_VALUE;
        long j2 = Long.MIN_VALUE;
        this.startTime = new AtomicLong(j);
        this.startElapsedTime = new AtomicLong(j2);
    }

    public static final boolean isAdRepoMetricsEnabled() {
        return XMediatorToggles.INSTANCE.getAdRepoMetrics$com_weldedor_android_xmediator_core();
    }

    public final AdRepoMetricsSnapshot snapshot() {
        // No snapshot while the toggle is off or before the start times were recorded
        if (!(Boolean) this.enabled.invoke() || this.startElapsedTime.get() == Long.MIN_VALUE) {
            return null;
        }
        // Differences are clamped at zero, so a clock reading of 900 against a recorded start of
        // 1000 yields 0 rather than -100.
        long elapsed = Math.max(0L, this.clock.now() - this.startTime.get());
        long elapsedSinceStart = Math.max(0L, this.elapsedClock.now() - this.startElapsedTime.get());
        ConcurrentHashMap entries = this.entries;
        ArrayList list = new ArrayList<>();
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            AdRepoKey key = (AdRepoKey) entry.getKey();
            PlacementStats stats = ((AdRepoMetricsEntry) entry.getValue()).recorder.currentStats();
            Pair pair;
            // A recorder reporting null stats contributes no pair, so a snapshot can list fewer
            // keys than entries holds.
            if (stats != null) {
                pair = new Pair<>(key, stats);
            } else {
                pair = null;
            }
            if (pair != null) {
                list.add(pair);
            }
        }
        Map map = MapsKt.toMap(list);
        return new AdRepoMetricsSnapshot(elapsed, elapsedSinceStart, map);
    }

    /**
     * Lock-free get-or-insert. On a miss it builds a candidate entry; if another thread's
     * putIfAbsent won the race, the candidate is dropped and the existing entry is returned. Every
     * caller for a key therefore shares one entry.
     */
    public final AdRepoMetricsEntry getOrCreate(AdRepoKey key) {
        ConcurrentHashMap entries = this.entries;
        Object entry = entries.get(key);
        if (entry == null) {
            entry = new AdRepoMetricsEntry();
            Object existing = entries.putIfAbsent(key, entry);
            if (existing != null) {
                entry = existing;
            }
        }
        return (AdRepoMetricsEntry) entry;
    }
}
