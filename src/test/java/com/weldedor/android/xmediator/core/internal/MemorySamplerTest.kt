package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.content.ComponentCallbacks2
import com.drabenex.xmediator.core.di.DependencyContainer
import com.weldedor.android.xmediator.core.domain.context.DefaultActivityProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The memory sampler behind the Debugging Suite's memory inspector, as the locator hands it out.
 */
@RunWith(RobolectricTestRunner::class)
class MemorySamplerTest {
    init {
        // As the SDK's start sets it: the locator's services belong to the started activity's app.
        DependencyContainer.activityProvider = DefaultActivityProvider(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    private val store = DependencyContainer.lockedStoreLazy.value
    private val sampler = DependencyContainer.memorySamplerLazy.value as MemorySampler

    private fun samples() = store.lock.run { lock(); try { store.buffer.toList() } finally { unlock() } }

    private fun awaitSamples(count: Int): List<MemorySample> {
        val deadline = System.currentTimeMillis() + 10_000
        while (samples().size < count) {
            check(System.currentTimeMillis() < deadline) { "Timed out with ${samples()}" }
            Thread.sleep(10)
        }
        return samples()
    }

    @Test
    fun aRunSamplesAtStartAndOnTrimCallbacksOnceAGapAndARestartBeginsAfresh() {
        DependencyContainer.memoryMonitor.value.start()
        assertEquals(AppRunState.RUNNING, sampler.state.value)
        val first = awaitSamples(1).single()
        assertEquals(RefreshPhase.INIT, first.trigger)
        assertEquals(1L, first.sequence)
        // The first INIT sample also reads PSS.
        assertEquals(true, first.pss != null)

        sampler.componentCallbacks.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        val trimmed = awaitSamples(2).last()
        assertEquals(RefreshPhase.TRIM_MEMORY, trimmed.trigger)
        assertEquals(TrimInfo.RUNNING_LOW, trimmed.trimEvent)
        // Inside the 10 s gap a second callback takes no sample.
        sampler.componentCallbacks.onLowMemory()
        Thread.sleep(200)
        assertEquals(2, samples().size)

        DependencyContainer.memoryMonitor.value.stop()
        assertEquals(AppRunState.STOPPED, sampler.state.value)
        sampler.componentCallbacks.onLowMemory()
        Thread.sleep(200)
        assertEquals(2, samples().size)

        DependencyContainer.memoryMonitor.value.start()
        assertEquals(listOf(1L), awaitSamples(1).map { it.sequence })
        DependencyContainer.memoryMonitor.value.stop()
    }
}
