/*
 * Turns buffered memory samples into a MemoryInspectorState that the inspector screen observes.
 * While polling is active, a loop calls refresh once a second, and a parallel collector calls
 * forceRefresh on every run-state change. Both paths read the sample store under its lock and then
 * build the state in emitState. lastTimestamp holds the sequence of the last emitted sample, so
 * unchanged data is skipped. Resetting it to -1 forces the next read to emit.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.memory.presentation

import com.weldedor.android.xmediator.core.internal.AppRunState
import com.weldedor.android.xmediator.core.internal.LockedStore
import com.weldedor.android.xmediator.core.internal.MemorySample
import com.weldedor.android.xmediator.core.internal.RefreshPhase
import com.weldedor.android.xmediator.core.internal.SampleSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Collections
import kotlin.concurrent.withLock

internal class MemoryInspectorViewModel(
    private val samples: SampleSource,
    private val runStatus: StateFlow<AppRunState>,
    private val scope: CoroutineScope,
) {

    private val mutableState = MutableStateFlow(MemoryInspectorState(disabled = runStatus.value != AppRunState.RUNNING))
    internal val state: StateFlow<MemoryInspectorState> = mutableState

    private var pollJob: Job? = null
    private var lastTimestamp: Long = -1L
    private var range: MemoryChartRange = MemoryChartRange.ALL

    fun startPolling() {
        // Repeated calls do nothing while a poll job is running. The collector and the loop are
        // both children of pollJob, so onCleared stops both.
        if (pollJob?.isActive == true) return
        pollJob = scope.launch {
            // Recompute immediately whenever the run state changes
            launch {
                // A StateFlow delivers its current value as soon as collection starts, so this
                // also builds an initial state when polling begins.
                runStatus.collect {
                    forceRefresh()
                }
            }
            while (isActive) {
                refresh()
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    fun onCleared() {
        pollJob?.cancel()
        pollJob = null
    }

    fun refresh() {
        // Leaving the running state clears lastTimestamp, so the first refresh after resuming
        // emits even if the newest sequence has not changed. The state is copied as disabled only
        // once, which keeps the last figures visible.
        if (runStatus.value != AppRunState.RUNNING) {
            lastTimestamp = -1L
            if (!mutableState.value.disabled) emitDisabled()
            return
        }

        val latest = latestSample() ?: return
        // Polls that find no newer sample since the last emission return without writing state.
        if (latest.sequence == lastTimestamp) return
        lastTimestamp = latest.sequence

        val all = allSamples()
        emitState(all, latest)
    }

    fun onRangeSelected(newRange: MemoryChartRange) {
        // Reselecting the current range is ignored.
        if (newRange == range) return
        range = newRange
        // Force re-emission even if there are no new samples since the last refresh
        lastTimestamp = -1L
        refresh()
    }

    /**
     * Unlike refresh, this always writes a state. It emits disabled even if already disabled, and
     * an empty enabled state that keeps the range when no sample exists yet.
     */
    private fun forceRefresh() {
        lastTimestamp = -1L
        if (runStatus.value != AppRunState.RUNNING) {
            emitDisabled()
            return
        }

        val latest = latestSample()
        if (latest == null) {
            mutableState.value = MemoryInspectorState(disabled = false, selectedRange = range)
            return
        }
        lastTimestamp = latest.sequence

        val all = allSamples()
        emitState(all, latest)
    }

    private fun latestSample(): MemorySample? {
        // Each read takes the store's lock. The list is copied inside that lock, so filtering
        // below runs on a stable snapshot.
        val store = samples as LockedStore
        return store.lock.withLock { store.buffer.lastOrNull() }
    }

    private fun allSamples(): List<MemorySample> {
        val store = samples as LockedStore
        return store.lock.withLock { Collections.unmodifiableList(store.buffer.toList()) }
    }

    private fun emitDisabled() {
        mutableState.value = mutableState.value.copy(disabled = true)
    }

    private fun emitState(all: List<MemorySample>, latest: MemorySample) {
        // Baseline for the init deltas; with no INIT sample it falls back to the oldest buffered
        // sample, so deltas start near zero.
        val init = all.firstOrNull { it.trigger == RefreshPhase.INIT } ?: all.first()
        val snap = latest.memory

        // For example, latest uptime 120000 with a 60000 ms range gives rangeStart 60000, so only
        // samples at or after 60000 ms are charted.
        val rangeStart = latest.sdkUptimeMillis - range.durationMillis
        val windowed = all.filter { it.sdkUptimeMillis >= rangeStart }
        // Pairs each windowed sample with its non-null PSS. Samples without PSS leave gaps in the
        // PSS series only.
        val withPss = windowed.mapNotNull { s -> s.pss?.let { s to it } }

        mutableState.value = MemoryInspectorState(
            disabled = false,
            javaHeapUsedMb = snap.appHeapUsedMb,
            javaHeapMaxMb = snap.appHeapMaxMb,
            javaHeapUsedPercent = snap.appHeapUsedPercent,
            javaHeapReservedMb = snap.appHeapAllocatedMb,
            nativeHeapAllocatedMb = snap.nativeHeapAllocatedMb,
            nativeHeapSizeMb = snap.nativeHeapSizeMb,
            sysAvailRamMb = snap.sysAvailRamMb,
            sysTotalRamMb = snap.sysTotalRamMb,
            sysAvailRamPercent = snap.sysAvailRamPercent,
            sysThresholdMb = snap.sysThresholdMb,
            sysIsLowMemory = snap.sysIsLowMemory,
            sysIsLowRamDevice = snap.sysIsLowRamDevice,
            sysMemoryClassMb = snap.sysMemoryClassMb,
            sysLargeMemoryClassMb = snap.sysLargeMemoryClassMb,
            deviceRamTier = snap.deviceRamTier,
            latestPss = all.lastOrNull { it.pss != null }?.pss,
            pssTotalPeakMb = all.mapNotNull { it.pss?.totalPssMb }.maxOrNull() ?: 0,
            sdkUptimeMillis = latest.sdkUptimeMillis,
            lastSequence = latest.sequence,
            javaHeapDeltaMb = snap.appHeapUsedMb - init.memory.appHeapUsedMb,
            javaHeapPeakMb = all.maxOf { it.memory.appHeapUsedMb },
            nativeHeapDeltaMb = snap.nativeHeapAllocatedMb - init.memory.nativeHeapAllocatedMb,
            nativeHeapPeakMb = all.maxOf { it.memory.nativeHeapAllocatedMb },
            minAvailRamPercent = all.minOf { it.memory.sysAvailRamPercent },
            trimCount = all.count { it.trigger == RefreshPhase.TRIM_MEMORY },
            selectedRange = range,
            javaHeapSeries = windowed.map { MemoryChartPoint(it.sdkUptimeMillis, it.memory.appHeapUsedMb.toDouble()) },
            nativeHeapSeries = windowed.map { MemoryChartPoint(it.sdkUptimeMillis, it.memory.nativeHeapAllocatedMb.toDouble()) },
            availRamSeries = windowed.map { MemoryChartPoint(it.sdkUptimeMillis, it.memory.sysAvailRamPercent) },
            totalPssSeries = withPss.map { MemoryChartPoint(it.first.sdkUptimeMillis, it.second.totalPssMb.toDouble()) },
            graphicsPssSeries = withPss.map { MemoryChartPoint(it.first.sdkUptimeMillis, it.second.graphicsPssMb.toDouble()) },
            trimMarkers = windowed.filter { it.trigger == RefreshPhase.TRIM_MEMORY }
                .map { MemoryTrimMarker(it.sdkUptimeMillis, it.trimEvent?.label ?: "UNKNOWN") },
        )
    }

    private companion object {
        /**
         * Spacing between polls in milliseconds, used in the delay after each refresh.
         */
        const val POLL_INTERVAL_MS = 1_000L
    }
}
