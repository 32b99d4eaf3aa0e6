package com.weldedor.android.xmediator.core.debuggingsuite.memory.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import com.weldedor.android.xmediator.core.internal.AppRunState
import com.weldedor.android.xmediator.core.internal.MemorySampler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.withLock

/**
 * The memory inspector of the developer settings: with the monitor switched on it shows the
 * sampler's latest figures, and its own switch turns the monitor off and says so.
 */
@RunWith(RobolectricTestRunner::class)
class MemoryInspectorScreenTest {
    @Test
    fun showsTheLatestSampleAndSwitchesTheMonitorOff() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DependencyContainer.activityProvider = object : ActivityProvider {
            override fun provide(): Activity = activity
        }
        DeveloperSettingsHelper.setMemoryMonitorEnabled(true)
        val store = DependencyContainer.lockedStoreLazy.value
        val deadline = System.currentTimeMillis() + 5_000
        while (store.lock.withLock { store.buffer.isEmpty() } && System.currentTimeMillis() < deadline) Thread.sleep(20)

        MemoryInspectorScreen.showIn(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val sample = store.lock.withLock { store.buffer.last() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.memoryDisabledText).visibility)
        assertEquals(
            "Native ${sample.memory.nativeHeapAllocatedMb} MB",
            activity.findViewById<TextView>(R.id.memorySummaryNative).text.toString(),
        )

        activity.findViewById<Switch>(R.id.memoryMonitorSwitch).isChecked = false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(AppRunState.STOPPED, (DependencyContainer.memoryMonitor.value as MemorySampler).status.value)
        assertTrue(activity.findViewById<View>(R.id.memoryDisabledText).isShown)
    }

    @Test
    fun itsSwitchTurnsTheMonitorOnWithoutACrash() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            DeveloperSettingsHelper.setMemoryMonitorEnabled(false)
            MemoryInspectorScreen.showIn(activity)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

            activity.findViewById<Switch>(R.id.memoryMonitorSwitch).isChecked = true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            Thread.sleep(200)

            assertNull(crashes.firstOrNull())
            assertEquals(View.GONE, activity.findViewById<View>(R.id.memoryDisabledText).visibility)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}
