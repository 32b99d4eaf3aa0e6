/*
 * Pairs a deque of memory samples with a reentrant lock; the deque itself does no synchronization.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.concurrent.locks.ReentrantLock;

public final class LockedStore implements SampleSource, StoreAccess {
    public final ReentrantLock lock = new ReentrantLock();
    public final kotlin.collections.ArrayDeque<MemorySample> buffer = new kotlin.collections.ArrayDeque<>();
}
