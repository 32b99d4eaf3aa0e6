/*
 * Publishes a snapshot of elapsed uptime and ad repository metrics, either once through
 * emitSdkState or repeatedly from a coroutine that start launches on the given scope. Each
 * emission reads the toggles afresh and takes the next id from a counter shared by every caller.
 * It optionally drops non-typed ad configurations, writes per-repository log lines to StateLogger
 * and sends an SdkState event to the analytics sink. start and stop lock on the instance to guard
 * the job and the emission limit. The limit applies per run, while the emission id keeps growing
 * across stop and restart.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Periodically emits a snapshot of the SDK state to the enabled sinks: the ad repository
 * metrics log lines and the SDK state event.
 */
internal class SdkStateEmitter(
    private val snapshotSource: AdRepoMetricsCollector,
    private val stateSource: ElapsedTimer,
    private val eventSink: SdkEventFactory,
    private val ackHandler: AnalyticsSink,
    private val scope: CoroutineScope,
) : StateEmitter {
    private val logMapper: CacheStatsSerializer = CacheStatsSerializer
    private val logSink: StateLogger = StateLogger
    private val defaultInterval: Duration = 30.seconds
    /**
     * The toggles are held as function references, so every check reads the current
     * XMediatorToggles value rather than one captured at construction.
     */
    private val isSdkStateEmitterEnabled: () -> Boolean = Companion::isSdkStateEmitterEnabled
    private val isSdkStateEventEnabled: () -> Boolean = Companion::isSdkStateEventEnabled
    private val isAdRepoMetricsLogEnabled: () -> Boolean = Companion::isAdRepoMetricsLogEnabled
    private val isAdRepoMetricsNonFullscreen: () -> Boolean = Companion::isAdRepoMetricsNonFullscreen
    /**
     * Set by start and cleared by stop. The running loop reads it after each emission.
     */
    private var maxEmissions: Int? = null
    /**
     * Only incremented under the instance lock and never reset, so ids start at 1 and stay unique
     * across restarts.
     */
    private var emissionCount = 0L
    private var job: Job? = null

    /**
     * Builds a snapshot once and publishes it to every enabled sink. Unless non-fullscreen metrics
     * are enabled, only typed ad configurations are kept. Returns the emission id, or `null` when
     * both sinks are disabled.
     */
    suspend fun emitSdkState(): Long? {
        val sdkStateEventEnabled = isSdkStateEventEnabled()
        val adRepoMetricsLogEnabled = isAdRepoMetricsLogEnabled()

        // With both sinks off, nothing is built and the counter is not advanced.
        if (!sdkStateEventEnabled && !adRepoMetricsLogEnabled) return null

        // The lock gives concurrent callers, such as the periodic loop and a direct caller,
        // distinct ids.
        val emissionId = synchronized(this) { ++emissionCount }

        val state = stateSource.currentElapsed()
        // Without the non-fullscreen toggle, only AdConfig.Typed keys are kept. If none remain, or
        // the snapshot is null, metrics becomes null: the log lines are skipped and the event
        // carries no ad repository data.
        val metrics = snapshotSource.snapshot()?.let { snapshot ->
            if (isAdRepoMetricsNonFullscreen()) return@let snapshot
            val filtered = snapshot.metrics.filterKeys { it is AdConfig.Typed }
            if (filtered.isEmpty()) null else snapshot.copy(metrics = filtered)
        }

        if (adRepoMetricsLogEnabled && metrics != null) {
            // Each repository key yields one INFO summary, followed by a DEBUG line for each
            // flattened placement and each cache instance. A key with 2 placements and 3 instances
            // therefore gives 6 lines. All lines for all keys are built before any is logged.
            val logLines = metrics.metrics.flatMap { (adRepoKey, adRepoMetrics) ->
                val descriptor = logMapper.describe(adRepoKey)
                val summary = AdRepoMetricsLogLine(
                    category = descriptor.category,
                    level = StateLogLevel.INFO,
                    message = logMapper.summarize(
                        adRepoKey,
                        adRepoMetrics,
                        metrics.activeUptimeMillis,
                        metrics.totalUptimeMillis,
                        state,
                        emissionId
                    )
                )
                val placements = logMapper.flattenPlacements(adRepoMetrics.placements).map { entry ->
                    val fields = logMapper.baseFields(
                        descriptor,
                        metrics.activeUptimeMillis,
                        metrics.totalUptimeMillis,
                        state,
                        emissionId
                    )
                    // entity is set before the placement fields are merged, so a placementFields
                    // entry with the same key would overwrite it.
                    fields["entity"] = "placement"
                    fields.putAll(
                        logMapper.placementFields(
                            adRepoMetrics.configuration,
                            entry.placement.id,
                            entry.placement,
                            entry.enabled
                        )
                    )
                    // prepareForLog works on the map before Gson serializes it into the message.
                    logMapper.prepareForLog(fields)
                    AdRepoMetricsLogLine(
                        category = descriptor.category,
                        level = StateLogLevel.DEBUG,
                        message = logMapper.gson.toJson(fields)
                    )
                }
                val instances = adRepoMetrics.cache.instances.map { instance ->
                    val fields = logMapper.baseFields(
                        descriptor,
                        metrics.activeUptimeMillis,
                        metrics.totalUptimeMillis,
                        state,
                        emissionId
                    )
                    fields["entity"] = "instance"
                    fields.putAll(
                        mapOf(
                            "id" to instance.id,
                            "partner" to instance.partner,
                            "ecpm" to logMapper.ecpmOf(instance.ecpm),
                            "priority" to instance.priority,
                            "placement" to instance.placement,
                        )
                    )
                    logMapper.prepareForLog(fields)
                    AdRepoMetricsLogLine(
                        category = descriptor.category,
                        level = StateLogLevel.DEBUG,
                        message = logMapper.gson.toJson(fields)
                    )
                }
                listOf(summary) + placements + instances
            }
            logLines.forEach { logSink.logState(it) }
        }

        if (sdkStateEventEnabled) {
            // The event reuses the emission id as its sequence and the same filtered metrics that
            // fed the log lines. It is then passed to the analytics sink's onEventAdded.
            eventSink.createSdkEvent(
                data = null,
                context = AdContext.SdkState,
                content = SdkState(
                    sequence = emissionId,
                    activeUptimeMillis = state.activeUptimeMillis,
                    totalUptimeMillis = state.totalUptimeMillis,
                    adRepository = metrics,
                )
            ).let {
                (ackHandler as? AnalyticsSink)?.onEventAdded(it)
            }
        }

        // The id is returned even when only logging was enabled and no metrics were logged.
        return emissionId
    }

    /**
     * Starts the periodic emission on [scope]. No-op when the `sdkStateEmitter` toggle is off,
     * when the emitter is already running, or when both the state-event sink and the debug-logs
     * sink are disabled.
     *
     * @param config Optional interval and emission limit; the default interval is 30 s.
     */
    override fun start(config: SdkStateEmitterConfig) {
        synchronized(this) {
            if (!isSdkStateEmitterEnabled()) return

            // A job that reached its limit or was cancelled is no longer active, so start launches
            // a new one.
            val isJobAlive = job?.isActive == true
            if (isJobAlive) return

            if (!isSdkStateEventEnabled() && !isAdRepoMetricsLogEnabled()) {
                XMediatorLogger.warning(EmitterLogTags.tag) { emitterNotStartedMessage() }
                return
            }

            val interval = config.interval ?: defaultInterval
            maxEmissions = config.maxEmissions

            XMediatorLogger.info(EmitterLogTags.tag) { startMessage(interval, this) }

            // The delay comes before the emission, so the first emission arrives one interval
            // after start. The local counter restarts at 0 for each run and is checked after each
            // emission. With maxEmissions 3 and the 30 s default, emissions happen near 30, 60 and
            // 90 s, then the loop ends; a limit of 0 still allows one emission.
            job = scope.launch {
                var emissions = 0
                while (isActive) {
                    delay(interval)
                    emitSdkState()
                    emissions++
                    val limit = maxEmissions
                    if (limit != null && emissions >= limit) break
                }
            }
        }
    }

    /** Cancels the running emission, if any, and clears the emission limit. */
    override fun stop() {
        synchronized(this) {
            // Cancelling stops the loop at a suspension point such as the delay. Calling stop when
            // nothing runs only clears the fields.
            job?.cancel()
            job = null
            maxEmissions = null
        }
    }

    private companion object {
        fun emitterNotStartedMessage(): String =
            "Emitter not started: both sinks are disabled via toggles"

        fun isSdkStateEmitterEnabled(): Boolean = XMediatorToggles.sdkStateEmitterEnabled

        fun isSdkStateEventEnabled(): Boolean = XMediatorToggles.sdkStateEventEnabled

        fun isAdRepoMetricsLogEnabled(): Boolean = XMediatorToggles.adRepoMetricsLogEnabled

        fun isAdRepoMetricsNonFullscreen(): Boolean = XMediatorToggles.adRepoMetricsNonFullscreen

        /**
         * Reads maxEmissions after start has stored it, printing unlimited when no limit is set.
         */
        fun startMessage(interval: Duration, emitter: SdkStateEmitter): String {
            return "Starting SDK state emitter with interval=${interval}, maxEmissions=${emitter.maxEmissions ?: "unlimited"}"
        }
    }
}
