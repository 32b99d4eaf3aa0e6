package io.bidmachine

import android.content.Context
import android.text.TextUtils
import com.facebook.appevents.f_2
import errors.AdError
import io.bidmachine.protobuf.SdkCrashSignalConfig
import io.bidmachine.util.JsonConverter
import io.bidmachine.util.SdkDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import storage.readContents
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Handles crash reporting lifecycle:
 * - on every init call reports previously saved crashes, or clears them when crash tracking is disabled
 * - installs the uncaught exception handler only once (on the first init call with crash tracking enabled)
 */
object CrashTracker {

    private val dispatchers: SdkDispatchers = SdkDispatchers.DEFAULT
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.ioDispatcher)
    private val crashTrackerStarted = AtomicBoolean(false)

    /**
     * Reports previously saved crashes (if the crash tracking config property enabled) and,
     * if this is the first init call, installs the uncaught exception handler (if enabled).
     */
    @JvmStatic
    fun reportAndInit(context: Context, crashSignalConfig: SdkCrashSignalConfig) {
        val appContext = context.applicationContext

        // Reporting or clearing runs asynchronously on IO. The handler install below does not wait
        // for it.
        scope.launch {
            try {
                if (crashSignalConfig.crashTrackingEnabled) {
                    reportPendingCrashes(appContext)
                } else {
                    f_2.h(crashDir(appContext))
                }
            } catch (throwable: Throwable) {
                // ignore
            }
        }

        // compareAndSet makes only the first enabled call install the handler, even under
        // concurrent calls. The flag stays set if installation throws, so it is never retried.
        if (crashSignalConfig.crashTrackingEnabled && crashTrackerStarted.compareAndSet(false, true)) {
            try {
                // The new handler is given the current default handler.
                Thread.setDefaultUncaughtExceptionHandler(
                    BidMachineExceptionHandler(appContext, Thread.getDefaultUncaughtExceptionHandler())
                )
            } catch (throwable: Throwable) {
                // ignore
            }
        }
    }

    /** Reports one crash as a `CrashReport` tracking event. */
    private fun trackCrash(crashData: Map<String, String>) {
        // A missing or non-numeric startMs or finishMs is reported as 0.
        BidMachineTrackingObject().trackEvent(
            TrackEventType.CrashReport,
            crashData["startMs"]?.let { JsonConverter.parseLongOrNull(it) } ?: 0L,
            crashData["finishMs"]?.let { JsonConverter.parseLongOrNull(it) } ?: 0L,
            null,
            null,
            AdError(
                104,
                crashData["message"] ?: "Exception",
                true,
                (crashData["extendedMessage"] ?: "Unknown")
                    .takeIf { !TextUtils.isEmpty(it) }
                    ?.let { AdError(-1, it) }
            )
        )
    }

    /** Reports all crashes saved in the internal bidmachine/crashes directory and deletes them. */
    fun reportPendingCrashes(applicationContext: Context) {
        for (crashFile in crashFiles(applicationContext)) {
            if (!crashFile.isFile) {
                continue
            }
            // An unreadable file is skipped but kept, so it is tried again on the next init.
            val contents = try { crashFile.readContents() } catch (t: Throwable) { null }
            if (contents == null) {
                continue
            }
            val crashData = parseCrash(contents)
            // A file is deleted only after its event is tracked. The delete result is ignored, so
            // a file that survives deletion is reported again later.
            if (crashData != null) {
                trackCrash(crashData)
                crashFile.delete()
            }
        }
    }
}
