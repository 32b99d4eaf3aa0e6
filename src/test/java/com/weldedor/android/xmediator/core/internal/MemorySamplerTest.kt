package com.weldedor.android.xmediator.core.internal

import android.content.ComponentCallbacks2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.withLock

/**
 * The memory monitor that the developer settings switch and the memory inspector reads: a start
 * takes an INIT sample, a memory callback a TRIM_MEMORY one at most once per capture gap, and a
 * stop ends sampling until the next start, which begins a new series.
 */
@RunWith(RobolectricTestRunner::class)
class MemorySamplerTest {
    private val store = LockedStore()
    private val sampler = MemorySampler(RuntimeEnvironment.getApplication(), store, CoroutineDispatchers())

    private fun samples(count: Int): List<MemorySample> {
        val deadline = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < deadline) {
            val current = store.lock.withLock { store.buffer.toList() }
            if (current.size >= count) return current
            Thread.sleep(20)
        }
        return store.lock.withLock { store.buffer.toList() }
    }

    @Test
    fun samplesWhileRunningAndThrottlesMemoryCallbacks() {
        sampler.start()
        assertEquals(AppRunState.RUNNING, sampler.status.value)
        assertEquals(listOf(RefreshPhase.INIT), samples(1).map { it.trigger })

        sampler.componentCallbacks.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        // A second callback inside the 10 s capture gap is dropped.
        sampler.componentCallbacks.onLowMemory()
        val withTrim = samples(2)
        Thread.sleep(200)
        assertEquals(2, store.lock.withLock { store.buffer.size })
        assertEquals(TrimInfo.RUNNING_LOW, withTrim[1].trimEvent)
        assertEquals(listOf(1L, 2L), withTrim.map { it.sequence })

        sampler.stop()
        assertEquals(AppRunState.STOPPED, sampler.status.value)
        sampler.componentCallbacks.onLowMemory()
        Thread.sleep(200)
        assertEquals(2, store.lock.withLock { store.buffer.size })

        // A new start clears the store and numbers the samples from 1 again.
        sampler.start()
        val restarted = samples(1)
        assertEquals(1L, restarted.single().sequence)
        sampler.stop()
    }
}
