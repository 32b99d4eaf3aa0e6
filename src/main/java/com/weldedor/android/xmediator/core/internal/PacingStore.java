/*
 * Backs the pacing contract with a concurrent map that is empty at construction and a clock
 * supplier.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

public final class PacingStore implements PacingStoreContract {
    public final ConcurrentHashMap cache;
    public final Function0 clock;

    public PacingStore() {
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
        NoArgSupplier noArgSupplier = new NoArgSupplier(29);
        this.cache = concurrentHashMap;
        this.clock = noArgSupplier;
    }

    /**
     * Reads the wall-clock time in milliseconds from the system.
     */
    public static final long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
