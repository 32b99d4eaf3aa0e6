package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.acm.CountEvent
import com.moloco.sdk.acm.recorder.MetricsRecorder
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.client_metrics_data.MetricEventType
import com.moloco.sdk.internal.client_metrics_data.MetricTagKey
import com.moloco.sdk.internal.error.crash.delivery.DeliveryOutcome

/**
 * Records ACM metrics for the crash/ANR reporter. Every emitter runs through [runSafely],
 * so a failure while recording a metric never propagates to the caller.
 */
internal class CrashReportingMetrics(
    private val metricsRecorder: MetricsRecorder,
) {
    // region Feature status
    /** Emits the feature-status signal for crash reporting. [enabled] drives `result`. */
    fun recordFeatureStatus(enabled: Boolean) = runSafely {
        // Enabled and disabled states go to the same event and differ only in the result tag:
        // "success" when enabled, "failure" when not.
        metricsRecorder.recordCountEvent(
            CountEvent(MetricEventType.SdkFeatureEnabled.value())
                .withTag(MetricTagKey.Feature.value(), FEATURE_NAME)
                .withTag(MetricTagKey.Result.value(), if (enabled) RESULT_SUCCESS else RESULT_FAILURE),
        )
    }
    // endregion

    // region Events
    /** A crash was detected. */
    fun recordCrashDetected() = runSafely {
        metricsRecorder.recordCountEvent(CountEvent(MetricEventType.MolocoCrashDetected.value()))
    }

    /** An ANR (unresponsive main thread) was detected. */
    fun recordAnrDetected() = runSafely {
        metricsRecorder.recordCountEvent(CountEvent(MetricEventType.MolocoAnrDetected.value()))
    }

    /** An internal crash-reporting failure at [step]. */
    fun recordInternalError(step: String) = runSafely {
        // The step string becomes the tag value unchanged, so callers choose the step names, such
        // as "coroutine_handler" from the scope handler.
        metricsRecorder.recordCountEvent(
            CountEvent(MetricEventType.CrashReportingInternalError.value())
                .withTag(MetricTagKey.Step.value(), step),
        )
    }

    /**
     * Records a delivery outcome: a delivered report is logged and counted as a success tagged
     * with [deliveryPath]; a failed one is counted as a failure tagged with its reason; a deferred
     * one records nothing.
     */
    fun recordDelivery(outcome: DeliveryOutcome, deliveryPath: String) = runSafely {
        // Success and failure share the CrashReportSent event and differ by the result tag. Only
        // success carries the delivery path, and only failure carries the reason.
        when (outcome) {
            is DeliveryOutcome.Delivered -> {
                // Logging comes before counting. If the recorder throws, the log line is still
                // written. If logging throws, the count is skipped.
                MolocoLogger.info(TAG, "Crash report delivered via $deliveryPath")
                metricsRecorder.recordCountEvent(
                    CountEvent(MetricEventType.CrashReportSent.value())
                        .withTag(MetricTagKey.Result.value(), RESULT_SUCCESS)
                        .withTag(MetricTagKey.DeliveryPath.value(), deliveryPath),
                )
            }
            is DeliveryOutcome.Failed -> {
                metricsRecorder.recordCountEvent(
                    CountEvent(MetricEventType.CrashReportSent.value())
                        .withTag(MetricTagKey.Result.value(), RESULT_FAILURE)
                        .withTag(MetricTagKey.Reason.value(), outcome.reason()),
                )
            }
            // Nothing is recorded for a deferred delivery.
            is DeliveryOutcome.Deferred -> Unit
        }
    }
    // endregion

    /** Runs [block] and swallows anything it throws, so metric emission never throws to the caller. */
    private inline fun runSafely(block: () -> Unit) {
        try {
            // Catches Throwable, so Errors are dropped as well as exceptions. Nothing is logged or
            // retried.
            block()
        } catch (_: Throwable) {
            // Reporting must never throw to the caller.
        }
    }

    private companion object {
        const val TAG = "CrashReportingMetrics"
        const val FEATURE_NAME = "crash_reporting"
        const val RESULT_SUCCESS = "success"
        const val RESULT_FAILURE = "failure"
    }
}
