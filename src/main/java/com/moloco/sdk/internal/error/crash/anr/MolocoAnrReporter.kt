/*
 * Turns recent ANR process exits into crash reports and hands them to the repository, using a
 * stored watermark so exits already handled are skipped on later scans. scanAndReport wraps scan,
 * which takes records from ExitInfoSource, keeps ANR exits newer than the watermark and younger
 * than 90 days, and handles them oldest first. For each record, readReport opens the trace stream,
 * has AnrThreadDumpParser parse the thread dump, and builds a CrashReport around the main thread.
 * collectThreads and toStackTrace trim threads and frames to the limits from tunables(), which is
 * called again at each use rather than read once per scan. The watermark is written after each
 * handled record, so progress survives a scan that stops partway.
 */
package com.moloco.sdk.internal.error.crash.anr

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.error.crash.CrashPackageFilter
import com.moloco.sdk.internal.error.crash.CrashReportBuilder
import com.moloco.sdk.internal.error.crash.CrashReportingMetrics
import com.moloco.sdk.internal.error.crash.CrashReportingTunables
import com.moloco.sdk.internal.error.crash.data.CrashRepository
import com.moloco.sdk.internal.error.crash.data.ReportState
import com.moloco.sdk.internal.error.crash.model.AppDetails
import com.moloco.sdk.internal.error.crash.model.Attachment
import com.moloco.sdk.internal.error.crash.model.AttachmentList
import com.moloco.sdk.internal.error.crash.model.CrashContent
import com.moloco.sdk.internal.error.crash.model.CrashExceptions
import com.moloco.sdk.internal.error.crash.model.CrashMetadata
import com.moloco.sdk.internal.error.crash.model.CrashReport
import com.moloco.sdk.internal.error.crash.model.DeviceDetails
import com.moloco.sdk.internal.error.crash.model.ExceptionMechanism
import com.moloco.sdk.internal.error.crash.model.OsDetails
import com.moloco.sdk.internal.error.crash.model.RuntimeContext
import com.moloco.sdk.internal.error.crash.model.SdkVersionInfo
import com.moloco.sdk.internal.error.crash.model.SentryEnvelopes
import com.moloco.sdk.internal.error.crash.model.SentryException
import com.moloco.sdk.internal.error.crash.model.StackFrame
import com.moloco.sdk.internal.error.crash.model.StackTrace
import com.moloco.sdk.internal.error.crash.model.ThreadInfo
import com.moloco.sdk.internal.error.crash.model.ThreadValues
import com.moloco.sdk.internal.error.crash.model.TraceContext
import java.io.BufferedReader

/**
 * Reports ApplicationNotResponding exits read from `ApplicationExitInfo` records.
 * It never throws: any failure is logged and counted, and the scan reports nothing.
 */
internal class MolocoAnrReporter(
    private val exitInfoSource: ExitInfoSource,
    private val watermarkStore: WatermarkStore,
    private val traceParser: AnrThreadDumpParser,
    private val repository: CrashRepository,
    private val metrics: CrashReportingMetrics,
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
    private val tunables: () -> CrashReportingTunables = { CrashReportingTunables.DEFAULT },
) {
    /** Summary of the last scan, for debugging. */
    @Volatile
    var lastSummary: String? = null
        private set

    /**
     * Scans recent ANR exits newer than the watermark, persists at most
     * [CrashReportingTunables.maxAnrsPerScan], and returns the number persisted.
     */
    fun scanAndReport(
        metadata: CrashMetadata,
        reportingUrl: String,
        onPersisted: (delayMs: Long, eventId: String) -> Unit = { _, _ -> },
    ): Int =
        try {
            // Catching Throwable means even an Error from the source, store or repository returns
            // 0 instead of escaping. Reports created before the failure stay in the repository but
            // are not counted in that 0.
            scan(metadata, reportingUrl, onPersisted)
        } catch (@Suppress("TooGenericExceptionCaught") error: Throwable) {
            MolocoLogger.error(TAG, "ANR scan failed", error)
            lastSummary = "failed: ${error::class.java.simpleName}"
            metrics.recordInternalError(METRIC_REPORTER)
            0
        }

    private fun scan(
        metadata: CrashMetadata,
        reportingUrl: String,
        onPersisted: (delayMs: Long, eventId: String) -> Unit,
    ): Int {
        // Read once, so the age filter and every createReport call in this pass use the same time.
        val now = nowMillis()
        // With SharedPrefsWatermarkStore this is 0 when nothing is stored, so the first scan
        // considers every ANR exit within the age limit.
        val watermark = watermarkStore.watermark
        // The source is asked for at most RECENT_EXIT_LIMIT (16) records. Sorting oldest first
        // lets the watermark rise with each record: with watermark 150 and ANR exits at 100, 300
        // and 200, the candidates are 200 then 300, and the watermark ends at 300.
        val candidates = exitInfoSource.getExitInfos(RECENT_EXIT_LIMIT)
            .filter { it.reason == ANR_REASON }
            // Strictly newer than the watermark.
            .filter { it.timestampMs > watermark }
            // No older than MAX_AGE_MS.
            .filter { it.timestampMs > now - MAX_AGE_MS }
            .sortedBy { it.timestampMs }
        // Nothing matched, so the watermark is left unchanged.
        if (candidates.isEmpty()) {
            lastSummary = "found=0 persisted=0"
            return 0
        }

        var persisted = 0
        for (record in candidates) {
            // Stays null when readReport returns null or throws an Exception. Such a record still
            // advances the watermark below, so an unreadable trace is not retried.
            var report: CrashReport? = null
            try {
                report = readReport(record, metadata)
            } catch (@Suppress("TooGenericExceptionCaught") error: Exception) {
                MolocoLogger.error(TAG, "ANR trace unreadable", error)
                metrics.recordInternalError(METRIC_TRACE)
            } catch (error: Error) {
                // Advance past this record and stop the scan.
                MolocoLogger.error(TAG, "ANR scan stopped", error)
                metrics.recordInternalError(METRIC_TRACE_ERROR)
                // The failing record is written as the watermark before the break, so the next
                // scan skips it but still retries the later candidates, which are newer.
                watermarkStore.watermark = record.timestampMs
                break
            }

            if (report != null) {
                // Counted before the limit check, so detections beyond maxAnrsPerScan are counted
                // but not persisted, and their watermark still advances. With 7 candidates, a
                // limit of 5 and every state Waiting, there are 7 detections, 5 reports, and the
                // watermark ends at the 7th record.
                metrics.recordAnrDetected()
                if (persisted < tunables().maxAnrsPerScan) {
                    // Only a Waiting state raises persisted, so the quota counts reports that were
                    // actually stored. delayMs from that state is passed to onPersisted along with
                    // the report id.
                    when (val state = repository.createReport(report, metadata.appVersion, reportingUrl, now)) {
                        is ReportState.Waiting -> {
                            onPersisted(state.delayMs, report.id)
                            persisted++
                        }

                        // Does not raise persisted, so a report that is too large does not use up
                        // the per-scan quota.
                        ReportState.Completed -> {
                            // Too large to persist: detection still counts.
                            metrics.recordInternalError(METRIC_TOO_LARGE)
                        }

                        // This break skips the watermark write below, so this record and every
                        // later candidate are offered again on the next scan.
                        ReportState.Idle -> {
                            // Abandon the pass without advancing the watermark.
                            break
                        }
                    }
                }
            }
            // Every record handled here advances the watermark.
            watermarkStore.watermark = record.timestampMs
        }
        // found counts every candidate that passed the filters, including those never reached
        // after a break.
        lastSummary = "found=${candidates.size} persisted=$persisted"
        return persisted
    }

    // Returns null when the record has no trace stream, when no main thread is found, or when the
    // main thread is a daemon. The parser is asked for one fewer thread than maxThreadsPerAnr.
    private fun readReport(record: ExitInfoSource.ExitInfoRecord, metadata: CrashMetadata): CrashReport? {
        // use closes the reader and, through it, the stream, which meets the record's rule that
        // the caller closes it.
        val threads = record.openTraceStream()?.let { stream ->
            BufferedReader(stream.reader(Charsets.UTF_8), STREAM_BUFFER_SIZE).use { reader ->
                traceParser.parse(
                    reader = reader,
                    maxThreads = tunables().maxThreadsPerAnr - 1,
                    maxFramesPerThread = tunables().maxFramesPerStack,
                    isIgnoredPackage = CrashPackageFilter::isMolocoFrame,
                ) { error ->
                    // A cut-off trace still reports the threads parsed so far.
                    MolocoLogger.warn(
                        TAG,
                        "ANR trace truncated — reporting the threads read so far",
                        error,
                    )
                    metrics.recordInternalError(METRIC_TRACE)
                }
            }
        } ?: return null
        val mainThread = traceParser.findMainThread(threads) ?: return null
        // A daemon main thread gives no report. scan still advances the watermark past the record.
        if (mainThread.daemon) {
            return null
        }

        // This one formatted string is used for both window keys in extra.
        val timestamp = SentryEnvelopes.formatTimestamp(record.timestampMs)
        val eventId = SentryEnvelopes.randomEventId()
        // Built once and shared by the exception and the crashed ThreadInfo, so both carry the
        // same frames.
        val mainStack = mainThread.toStackTrace()
        // timestamp is in whole seconds through integer division, so 1_234_567 ms becomes 1234.
        return CrashReport(
            id = eventId,
            // Whole seconds.
            timestamp = record.timestampMs / 1000,
            sdkVersion = metadata.sdkVersion,
            sdk = SdkVersionInfo(version = metadata.sdkVersion),
            exceptions = CrashExceptions(
                listOf(
                    SentryException(
                        type = EXCEPTION_TYPE,
                        value = CrashReportBuilder.truncateMessage(record.description ?: DEFAULT_MESSAGE),
                        threadId = mainThread.threadId,
                        mechanism = ExceptionMechanism(
                            type = REASON_MECHANISM,
                            handled = false,
                        ),
                        stacktrace = mainStack,
                    ),
                ),
            ),
            threads = ThreadValues(
                collectThreads(mainThread, threads).map {
                    // Threads are compared by identity, so only the exact mainThread instance is
                    // marked crashed.
                    ThreadInfo(
                        id = it.threadId,
                        crashed = it === mainThread,
                        name = it.name,
                        stacktrace = if (it === mainThread) mainStack else it.toStackTrace(),
                    )
                },
            ),
            attachments = metadata.attachment?.takeIf(String::isNotBlank)?.let {
                // No attachment list is sent when the metadata attachment is null or blank.
                AttachmentList(listOf(Attachment(content = it)))
            },
            contexts = CrashContent(
                app = AppDetails(
                    appIdentifier = metadata.bundleId,
                    appName = metadata.appName,
                    appVersion = metadata.appVersion,
                    sdkVersion = metadata.appSdkVersion,
                    aepSdkVersion = metadata.aepSdkVersion,
                ),
                device = DeviceDetails(
                    locale = metadata.deviceLocale,
                    platform = metadata.devicePlatform,
                    arch = metadata.deviceArch,
                    totalRam = metadata.totalRam,
                    deviceManufacturer = metadata.deviceManufacturer,
                    deviceModel = metadata.deviceModel,
                    hardwareModel = metadata.hardwareModel,
                ),
                os = OsDetails(
                    version = metadata.osVersion,
                    osApi = metadata.osApi,
                    isDevice = metadata.apiLevel,
                ),
                runtime = RuntimeContext(
                    version = metadata.runtimeVersion,
                ),
                // Fresh trace and span ids: no live span exists for a past exit.
                trace = TraceContext(
                    traceId = SentryEnvelopes.randomEventId(),
                    spanId = SentryEnvelopes.randomEventId().take(SPAN_ID_LENGTH),
                ),
            ),
            tags = linkedMapOf(
                "platform" to "android",
                "OS" to "Android ${metadata.osVersion}",
                "App" to metadata.appName,
                "AppVersion" to metadata.appVersion,
                "BundleID" to metadata.bundleId,
                // Always false for ANRs.
                "appVersionMismatch" to "false",
            ),
            extra = buildMap {
                // idfa is added whenever it is non-null, even if blank. idfv below must also be
                // non-blank.
                metadata.idfa?.let { put("idfa", it) }
                metadata.idfv?.takeIf(String::isNotBlank)?.let { put("idfv", it) }
                put("regionFormat", metadata.regionFormat)
                put("lowPowerModeEnabled", metadata.lowPowerModeEnabled)
                put("pid", metadata.pid)
                // The exit occurred at this point, not within a window: collapse it.
                put(KEY_WINDOW_BEGIN, timestamp)
                // Both window keys get the same value, so the window has zero width.
                put(KEY_WINDOW_END, timestamp)
                // Foreground when the importance is at or below IMPORTANCE_LIMIT.
                put(ANR_FOREGROUND, (record.importance <= IMPORTANCE_LIMIT).toString())
            },
        )
    }

    /** Other threads with frames, then the main thread, within the thread and frame limits. */
    private fun collectThreads(
        mainThread: AnrThreadDumpParser.ThreadInfo,
        threads: List<AnrThreadDumpParser.ThreadInfo>,
    ): List<AnrThreadDumpParser.ThreadInfo> {
        // Read once so every thread in the loop is measured against the same limits.
        val limits = tunables()
        // The main thread is removed by identity, and other threads without frames are dropped.
        val others = threads.filter { it !== mainThread && it.frames.isNotEmpty() }
        // The main thread goes last. Because the parser was asked for at most maxThreadsPerAnr - 1
        // threads, this take keeps it as long as the parser honours that limit.
        val candidates = (others + listOf(mainThread)).take(limits.maxThreadsPerAnr)
        val picked = mutableListOf<AnrThreadDumpParser.ThreadInfo>()
        var framesUsed = 0
        for (thread in candidates) {
            // Frames are counted as toStackTrace will keep them: a 300-frame thread with
            // maxFramesPerStack 100 costs 100.
            val cost = minOf(thread.frames.size, limits.maxFramesPerStack)
            if (
                thread !== mainThread &&
                framesUsed + cost > limits.maxAnrTotalFrames
            ) {
                break
            }
            picked += thread
            framesUsed += cost
        }
        return picked
    }

    // The first maxFramesPerStack frames of the dump are taken and then reversed: frames a, b, c,
    // d with a cap of 3 give c, b, a. inApp uses the same CrashPackageFilter.isMolocoFrame
    // predicate that is given to the parser as isIgnoredPackage.
    private fun AnrThreadDumpParser.ThreadInfo.toStackTrace(): StackTrace =
        StackTrace(
            // Reverses the dump's frame order.
            frames = frames.take(tunables().maxFramesPerStack).asReversed().map { frame ->
                StackFrame(
                    function = frame.methodName,
                    module = frame.className,
                    filename = frame.fileName,
                    lineno = frame.lineNumber,
                    inApp = CrashPackageFilter.isMolocoFrame(frame.className),
                )
            },
        )

    internal companion object {
        private const val TAG = "AppExitInfoAnrReporter"

        /** `ApplicationExitInfo.REASON_ANR`. */
        const val ANR_REASON: Int = 6

        /**
         * `ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND`: at or below it
         * the process was foreground-equivalent when it stalled.
         */
        const val IMPORTANCE_LIMIT: Int = 100

        const val DEFAULT_ANRS_PER_SCAN_LIMIT: Int = 5
        const val DEFAULT_THREADS_PER_ANR_LIMIT: Int = 40
        const val DEFAULT_ANR_TOTAL_FRAME_LIMIT: Int = 2000

        private const val RECENT_EXIT_LIMIT = 16
        // 90 days is 7_776_000_000 ms, which exceeds Int, so the 90L literal makes the product a
        // Long.
        private const val MAX_AGE_MS = 90L * 24 * 60 * 60 * 1000
        // 8 KiB read buffer for the trace stream.
        private const val STREAM_BUFFER_SIZE = 8 * 1024
        private const val METRIC_REPORTER = "anr_reporter"
        private const val METRIC_TRACE = "anr_trace"
        private const val METRIC_TRACE_ERROR = "anr_trace_error"

        /** Formatting overflow: detected and counted, but not surfaced as an ID. */
        private const val METRIC_TOO_LARGE = "anr_too_large"
        private const val EXCEPTION_TYPE = "ApplicationNotResponding"
        private const val REASON_MECHANISM = "AppExitInfo"
        private const val DEFAULT_MESSAGE = "Application Not Responding"
        private const val KEY_WINDOW_BEGIN = "crashWindowBegin"
        private const val KEY_WINDOW_END = "crashWindowEnd"
        private const val ANR_FOREGROUND = "anrForeground"
        // The span id is the first 16 characters of a fresh event id.
        private const val SPAN_ID_LENGTH = 16
    }
}
