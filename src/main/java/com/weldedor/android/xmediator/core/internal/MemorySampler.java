/*
 * Samples the app's memory while running and keeps the samples in a bounded buffer shared with
 * readers. start clears that buffer, registers component callbacks and launches a
 * PeriodicRefreshLoop job; stop cancels the job and unregisters the callbacks. The periodic loop
 * and requestSample, the entry for trim events, both end in captureSample, which reads device
 * memory stats, adds a PSS reading at most every 30 seconds and appends the result. A generation
 * counter, bumped by every start and stop, lets captures already in flight see that their run has
 * ended and drop their result. Mutable fields are guarded by the sampler's monitor, the buffer by
 * its own ReentrantLock.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class MemorySampler implements MemoryMonitor {

    public static final String TAG = "SDK-MEMORY";

    public final Application application;

    public final MemoryTrimListener componentCallbacks;

    /**
     * Its deque is capped at 2160 samples by captureSample and cleared by start, always under the
     * store's lock.
     */
    public final LockedStore buffer;

    public final long sampleIntervalMs;

    /**
     * Minimum gap between trim-triggered captures in requestSample; set to the same 10 seconds as
     * sampleIntervalMs.
     */
    public final long minCaptureIntervalMs;

    public final DeviceMemoryMonitor memoryInfoSource;

    public final MemoryInfoReader pssSource;

    /**
     * Example: with samples at 0, 10, 20 and 30 seconds, only the ones at 0 and 30 carry a PSS
     * snapshot.
     */
    public final long pssIntervalMs;

    public final Function0 clock;

    public final CoroutineScope scope;

    public final MutableStateFlow<AppRunState> stateFlow;

    public final StateFlow<AppRunState> state;

    public long startTime;
    /**
     * Incremented by both start and stop; a capture launched under an older value returns without
     * writing.
     */
    public int generation;

    public Job samplingJob;

    /**
     * Time of the last capture accepted by requestSample; reset to null by start so the first trim
     * request of a run always proceeds.
     */
    public Long lastSampleTime;

    public Long lastPssTime;
    /**
     * Sequence number for the next stored sample, reset to 1 by start.
     */
    public long sampleCounter;

    public MemorySampler(
            Application context,
            LockedStore buffer,
            CoroutineDispatchers coroutineDispatchers) {
        long intervalMs = 10_000;
        DeviceMemoryMonitor memoryInfoSource = new DeviceMemoryMonitor(context);
        MemoryInfoReader defaultPssSource = new MemoryInfoReader();
        Function0<Long> currentTimeClock = System::currentTimeMillis;

        buffer.getClass();
        coroutineDispatchers.getClass();
        this.application = context;
        this.buffer = buffer;
        this.sampleIntervalMs = intervalMs;
        this.minCaptureIntervalMs = intervalMs;
        this.memoryInfoSource = memoryInfoSource;
        this.pssSource = defaultPssSource;
        this.pssIntervalMs = 30_000;
        this.clock = currentTimeClock;
        // The SupervisorJob keeps one failing child coroutine from cancelling the scope, so later
        // sampling launches still run.
        this.scope = CoroutineScopeKt.CoroutineScope(((CoroutineContext) coroutineDispatchers.defaultLazy.getValue()).plus(SupervisorKt.SupervisorJob((Job) null)));
        this.stateFlow = StateFlowKt.MutableStateFlow(AppRunState.STOPPED);
        this.state = FlowKt.asStateFlow(this.stateFlow);
        this.sampleCounter = 1L;
        this.componentCallbacks = new MemoryTrimListener(this);
    }

    // Launches a capture while running, throttled by minCaptureIntervalMs.
    public static final void requestSample(MemorySampler sampler, TrimInfo trimInfo) {
        int generation;
        synchronized (sampler) {
            if (sampler.stateFlow.getValue() != AppRunState.RUNNING) {
                return;
            }

            long now = ((Number) sampler.clock.invoke()).longValue();
            Long lastSampleTime = sampler.lastSampleTime;
            // Example: with the last sample at 100000 ms and now at 105000 ms, the 5000 ms gap is
            // below 10000, so the request is dropped.
            if (lastSampleTime != null && now - lastSampleTime < sampler.minCaptureIntervalMs) {
                return;
            }

            sampler.lastSampleTime = now;
            // The generation is read under the lock, so a stop that happens before the launched
            // capture runs makes that capture discard itself.
            generation = sampler.generation;
        }

        final int capturedGeneration = generation;
        BuildersKt.launch(sampler.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
            sampler.captureSample(RefreshPhase.TRIM_MEMORY, capturedGeneration, trimInfo);
            return Unit.INSTANCE;
        });
    }

    /** The run state, as the Debugging Suite reads it. */
    public final StateFlow<AppRunState> getStatus() {
        return this.state;
    }

    /**
     * Returns early when already running; otherwise begins a new generation with fresh timing,
     * counters and an empty buffer.
     */
    public final void start() {
        synchronized (this) {
            if (this.stateFlow.getValue() == AppRunState.RUNNING) {
                return;
            }

            int newGeneration = this.generation + 1;
            this.generation = newGeneration;
            // startTime anchors the relative time stored in each sample of this run.
            this.startTime = ((Number) this.clock.invoke()).longValue();
            this.sampleCounter = 1L;
            this.lastSampleTime = null;
            this.lastPssTime = null;
            LockedStore store = this.buffer;
            ReentrantLock lock = store.lock;
            lock.lock();
            try {
                // Samples from an earlier run are discarded, so the buffer only reflects the
                // current one.
                store.buffer.clear();
            } finally {
                lock.unlock();
            }

            // Registration failures are ignored.
            try {
                this.application.registerComponentCallbacks(this.componentCallbacks);
            } catch (Throwable error) {
                XMediatorLogger.INSTANCE.debug_brL6HTI(TAG, () -> "Could not register memory callbacks: " + error);
            }

            // The loop receives newGeneration so its captures can tell when this run has been
            // superseded.
            this.samplingJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PeriodicRefreshLoop(this, newGeneration));
            // RUNNING is published last, after the job exists, so requestSample only passes its
            // state check once sampling is set up.
            this.stateFlow.setValue(AppRunState.RUNNING);
        }
    }

    /**
     * Returns early for an already stopped sampler; bumping the generation first makes captures
     * already launched write nothing after stop.
     */
    public final void stop() {
        synchronized (this) {
            if (this.stateFlow.getValue() == AppRunState.STOPPED) {
                return;
            }

            ++this.generation;
            Job job = this.samplingJob;
            if (job != null) {
                job.cancel(null);
            }

            this.samplingJob = null;
            // Unregistration failures are ignored.
            try {
                this.application.unregisterComponentCallbacks(this.componentCallbacks);
            } catch (Throwable error) {
                XMediatorLogger.INSTANCE.debug_brL6HTI(TAG, () -> "Could not unregister memory callbacks: " + error);
            }

            this.stateFlow.setValue(AppRunState.STOPPED);
        }
    }

    // Each step bails out if the sampler was restarted or stopped meanwhile.
    public final void captureSample(RefreshPhase phase, int expectedGeneration, TrimInfo trimInfo) {
        try {
            synchronized (this) {
                if (expectedGeneration != this.generation) {
                    return;
                }
            }

            // The clock and memory stats are read outside the lock, so slow system calls do not
            // hold up start, stop or requestSample.
            long now = ((Number) this.clock.invoke()).longValue();
            MemorySnapshot memSnapshot = this.memoryInfoSource.getMemoryStats();
            boolean shouldCapturePss;
            synchronized (this) {
                if (expectedGeneration != this.generation) {
                    return;
                }

                Long lastPss = this.lastPssTime;
                // Example: with lastPss at 0 and now at 20000, the gap is below 30000 and no PSS
                // is taken; at 30000 it is. The time is claimed under the lock so two concurrent
                // captures do not both read PSS.
                shouldCapturePss = lastPss == null || now - lastPss >= this.pssIntervalMs;
                if (shouldCapturePss) {
                    this.lastPssTime = now;
                }
            }

            // A failed PSS read gives null, and the sample is still stored without it.
            MemoryPssSnapshot pssSnapshot = shouldCapturePss ? this.capturePss() : null;

            synchronized (this) {
                if (expectedGeneration != this.generation) {
                    return;
                }

                long sampleStartTime = now - this.startTime;
                // The counter advances only when a sample is actually written, so numbers stay
                // consecutive within one run.
                MemorySample sample = new MemorySample(this.sampleCounter++, sampleStartTime, phase, memSnapshot, pssSnapshot, trimInfo);
                LockedStore store = this.buffer;
                store.getClass();
                ReentrantLock lock = store.lock;
                lock.lock();
                try {
                    kotlin.collections.ArrayDeque<MemorySample> items;
                    while (true) {
                        items = store.buffer;
                        // Oldest samples are dropped until there is room, so the deque never
                        // exceeds 2160 entries, which at the 10-second interval is about six hours
                        // of periodic samples.
                        if (items.size() < 2160) {
                            break;
                        }
                        items.removeFirst();
                    }
                    items.addLast(sample);
                } finally {
                    lock.unlock();
                }
            }
        } catch (Throwable error) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(TAG, () -> captureFailedMessage(phase, error));
        }
    }

    public static final String captureFailedMessage(RefreshPhase phase, Throwable error) {
        return "Failed to capture memory sample (" + phase + "): " + error;
    }

    /**
     * Returns null on failure, so a PSS error never costs the surrounding sample.
     */
    public final MemoryPssSnapshot capturePss() {
        try {
            return this.pssSource.readMemoryUsage();
        } catch (Throwable failure) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(TAG, () -> pssFailedMessage(failure));
            return null;
        }
    }

    public static final String pssFailedMessage(Throwable error) {
        return "Failed to capture PSS sample: " + error;
    }
}
