/*
 * Creates ad lifecycle keys. Each key pairs a fresh random UUID with a per-key sequence number
 * taken from a concurrent counter registry, plus the shared tracker.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SessionHandleFactory {
    public final IdGeneratorPort idGenerator;
    public final Tracker tracker;
    public final CounterRegistry counters;

    public SessionHandleFactory() {
        IdGenerator generator = new IdGenerator();
        DefaultTracker defaultTracker = new DefaultTracker();
        CounterRegistry registry = new CounterRegistry();
        this.idGenerator = generator;
        this.tracker = defaultTracker;
        this.counters = registry;
    }

    public final AdLifecycleKey createHandle(String key) {
        key.getClass();
        ((IdGenerator) this.idGenerator).getClass();
        String uuid = UUID.randomUUID().toString();
        uuid.getClass();
        CounterRegistry counterRegistry = this.counters;
        counterRegistry.getClass();
        ConcurrentHashMap concurrentHashMap = counterRegistry.counts;
        // Get, then putIfAbsent, then keep whichever counter is stored, so two threads creating
        // the first handle for a key end up with one shared counter and neither overwrites the
        // other.
        Object obj = concurrentHashMap.get(key);
        if (obj == null) {
            obj = new AtomicInteger(0);
            Object putIfAbsent = concurrentHashMap.putIfAbsent(key, obj);
            if (putIfAbsent != null) {
                obj = putIfAbsent;
            }
        }
        // incrementAndGet numbers handles from 1 for each key: the first handle for a key gets 1
        // and the second 2, whatever happens with other keys.
        return new AdLifecycleKey(uuid, ((AtomicInteger) obj).incrementAndGet(), this.tracker, null);
    }
}
