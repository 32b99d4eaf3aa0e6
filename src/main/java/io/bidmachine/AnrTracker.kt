package io.bidmachine

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.datastore.preferences.protobuf.j1_2
import androidx.work.impl.utils.a_2
import errors.AdError
import io.bidmachine.protobuf.SdkCrashSignalConfig
import io.bidmachine.util.JsonConverter
import io.bidmachine.util.SdkDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Handles ANR tracking:
 * - reads the config flag `anrTrackingEnabled`
 * - persists `anr_tracker_start_time`
 * - on every init call reports the first ANR that happened after the previously stored start time (API 30+)
 */
object AnrTracker {

    /**
     * Written as the new window start on every enabled init, so each run only reports ANRs that
     * happened after the previous run's start.
     */
    private const val KEY_ANR_TRACKER_START_TIME = "anr_tracker_start_time"
    private const val REASON_ANR = 6

    private val dispatchers: SdkDispatchers = SdkDispatchers.DEFAULT
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.ioDispatcher)

    /**
     * Reads the config flag `anrTrackingEnabled` and, if enabled, stores the current time as
     * `anr_tracker_start_time` in persistent storage and then reports ANRs that happened after
     * the previously stored time. If disabled, the stored time is reset to 0.
     */
    @JvmStatic
    fun initAndReport(context: Context, crashSignalConfig: SdkCrashSignalConfig) {
        val appContext = context.applicationContext
        if (crashSignalConfig.anrTrackingEnabled) {
            val previousStartedTimeMs =
                JsonConverter.readLong(j1_2.a(appContext), KEY_ANR_TRACKER_START_TIME, 0L)
            // Example: stored 1000, now 5000. This call checks ANRs after 1000, and the next call
            // checks ANRs after 5000.
            JsonConverter.writeLong(j1_2.a(appContext), KEY_ANR_TRACKER_START_TIME, System.currentTimeMillis())
            reportHistoricalAnrs(appContext, previousStartedTimeMs)
        } else {
            // Storing 0 means the first enabled init after a disabled one reports nothing, because
            // reportHistoricalAnrs returns early for values <= 0.
            JsonConverter.writeLong(j1_2.a(appContext), KEY_ANR_TRACKER_START_TIME, 0L)
        }
    }

    /** Reports one ANR as an `AnrReport` tracking event. */
    private fun trackAnr(message: String?, startTimeMs: Long, finishTimeMs: Long) {
        BidMachineTrackingObject().trackEvent(
            TrackEventType.AnrReport,
            startTimeMs,
            finishTimeMs,
            null,
            null,
            AdError(104, message ?: "ANR", true, null)
        )
    }

    /**
     * Queries `ApplicationExitInfo` (API 30+) on a background coroutine and reports the first ANR
     * (`reason == ApplicationExitInfo.REASON_ANR`) that happened after [previousStartTimeMs].
     */
    fun reportHistoricalAnrs(applicationContext: Context, previousStartTimeMs: Long) {
        // ApplicationExitInfo needs API 30 (R). A start time of 0 or less means no window is
        // stored yet.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || previousStartTimeMs <= 0L) {
            return
        }
        // If the lookup throws or the service is not an ActivityManager, this returns without
        // launching any work.
        val activityManager = try {
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        } catch (t: Throwable) {
            null
        } ?: return
        // SupervisorJob keeps one failed launch from cancelling the shared scope for later calls.
        // Failures inside are swallowed.
        scope.launch {
            try {
                val historicalExitInfo = a_2
                    .w(activityManager, applicationContext.packageName)
                    .sortedBy { it.timestamp }
                val firstAnr = historicalExitInfo.firstOrNull {
                    // Strict comparison: an ANR stamped exactly at the stored start time is
                    // skipped.
                    it.reason == REASON_ANR && it.timestamp > previousStartTimeMs
                }
                if (firstAnr != null) {
                    // The report spans from the previous start time to the ANR timestamp.
                    trackAnr(firstAnr.description, previousStartTimeMs, firstAnr.timestamp)
                }
            } catch (t: Throwable) {
                // ignore
            }
        }
    }
}
