package com.moloco.sdk.internal.error.crash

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
import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale

/**
 * Crash report builder implementing [CrashReportCreator] with a Sentry-style payload.
 *
 * Builds a [CrashReport] from a throwable, thread, and metadata.
 *
 * ## Exception Handling
 *
 * Walks the throwable cause chain to capture nested exceptions. Each throwable produces
 * a separate SentryException object, root cause first.
 *
 * The cause chain walk includes cycle detection to prevent infinite loops if exceptions
 * reference themselves, and is capped by a configurable depth limit.
 */
internal class CrashReportBuilder(
    private val tunables: () -> CrashReportingTunables = { CrashReportingTunables.DEFAULT },
) : CrashReportCreator {

    companion object {
        const val ZERO = 0
        const val MAX_MESSAGE_LENGTH = 8192
        const val DEFAULT_STACK_DEPTH = 20
        const val MAX_NAME_LENGTH = 250
        const val HASH_LENGTH = 16

        /**
         * Truncates messages that exceed MAX_MESSAGE_LENGTH characters.
         *
         * The cut is moved one character back if it would split a surrogate pair.
         */
        fun truncateMessage(message: String): String {
            // Messages at or under the limit come back as the same instance. An 8192-char message
            // is kept whole.
            if (message.length <= MAX_MESSAGE_LENGTH) {
                return message
            }

            // Don't leave a dangling high surrogate at the end
            val safeLength = if (message[MAX_MESSAGE_LENGTH - 1].isHighSurrogate()) {
                // The char at index 8191 is the first half of a surrogate pair, so keep 8191 chars
                // and drop the whole pair instead of ending on a lone high surrogate.
                MAX_MESSAGE_LENGTH - 1
            } else {
                MAX_MESSAGE_LENGTH
            }

            // The end index is exclusive, so the result has at most MAX_MESSAGE_LENGTH chars.
            return message.substring(ZERO, safeLength)
        }
    }

    /**
     * Builds a complete crash report from throwable, thread, and metadata.
     *
     * ## Algorithm
     * 1. Start timing for telemetry
     * 2. Collect the cause chain (following exception.cause links)
     * 3. Build SentryException for each throwable in the chain, root cause first
     * 4. Truncate any oversized messages to MAX_MESSAGE_LENGTH
     * 5. Construct the report structure with all contexts
     * 6. Generate random event ID
     * 7. Timestamp in Unix seconds
     *
     * @param throwable Root exception (may have causing exceptions in cause chain)
     * @param thread Thread the exception occurred on
     * @param metadata Device context (OS version, SDK version, device info, etc.)
     * @param timestampMs Epoch milliseconds of crash; converted to seconds
     * @return CrashReport ready for serialization and upload
     */
    override fun createReport(
        throwable: Throwable,
        thread: Thread,
        metadata: CrashMetadata,
        timestampMs: Long
    ): CrashReport {
        // nanoTime is only meaningful as a difference; it feeds the processingTime extra.
        val capturedAtNanos = System.nanoTime()

        // Cause chain, reversed so the root cause comes first and the thrown exception last
        val causes = collectCauses(throwable).asReversed()

        // Create the main stack trace from the throwable that actually threw
        val mainStackTrace = createStackTrace(throwable.stackTrace)

        // Entries keep the order of causes: root cause first, thrown exception last.
        val exceptions = ArrayList<SentryException>()

        // The index identifies the last entry, which is always the thrown exception, even when the
        // depth limit drops the deepest causes.
        for ((index, cause) in causes.withIndex()) {
            // Simple class name, falling back to the full name
            val className = cause.javaClass.simpleName.ifEmpty {
                // Anonymous classes have an empty simple name, so they are reported by their
                // binary name.
                cause.javaClass.name
            }

            // Extract module name
            val module = cause.javaClass.name
                .substringBeforeLast('.', "")
                .ifEmpty { null }

            // Truncate oversized messages
            val exceptionMessage = cause.message?.let {
                // A null message stays null rather than becoming an empty string.
                truncateMessage(it)
            }

            // Only the thrown (top-level) exception has a mechanism
            val mechanism = if (index == causes.lastIndex) {
                // Only the last entry gets a mechanism, marking it as the unhandled exception that
                // reached the handler.
                ExceptionMechanism(
                    type = "UncaughtExceptionHandler",
                    handled = false
                )
            } else {
                null
            }

            // The thrown exception reuses the main stack trace; causes use their own
            val stackTrace = if (cause === throwable) {
                // This is an identity check. The thrown exception shares its frames with the
                // thread entry, so its trace is converted only once.
                mainStackTrace
            } else {
                // This may be null when a cause carries no stack frames.
                createStackTrace(cause.stackTrace)
            }

            exceptions.add(
                SentryException(
                    type = className,
                    module = module,
                    value = exceptionMessage,
                    threadId = thread.id,
                    mechanism = mechanism,
                    stacktrace = stackTrace
                )
            )
        }

        // Processing duration in milliseconds
        val processingDurationMs = (System.nanoTime() - capturedAtNanos) / 1_000_000.0

        val sentryEventId = SentryEnvelopes.randomEventId()
        // Integer division truncates, e.g. 1700000000999 ms becomes 1700000000 s.
        val crashTimestamp = timestampMs / 1000

        return CrashReport(
            eventId = sentryEventId,
            timestamp = crashTimestamp,
            release = metadata.sdkVersion,
            sdk = SdkVersionInfo(
                version = metadata.sdkVersion
            ),
            exception = CrashExceptions(values = exceptions),
            threads = ThreadValues(
                values = listOf(
                    ThreadInfo(
                        id = thread.id,
                        current = true,
                        name = thread.name,
                        stacktrace = mainStackTrace
                    )
                )
            ),
            attachments = metadata.attachmentContent
                ?.takeIf { it.isNotBlank() }
                ?.let { attachment ->
                    AttachmentList(
                        values = listOf(
                            Attachment(
                                data = attachment
                            )
                        )
                    )
                },
            contexts = CrashContent(
                app = AppDetails(
                    bundle = metadata.bundleId,
                    name = metadata.appName,
                    version = metadata.appVersion,
                    build = metadata.appBuild,
                    inForeground = metadata.appLaunchTime
                ),
                device = DeviceDetails(
                    model = metadata.deviceModel,
                    manufacturer = metadata.deviceManufacturer,
                    arch = metadata.deviceArchitecture,
                    cores = metadata.deviceCpuCount,
                    mem = metadata.deviceMemoryBytes,
                    freeMem = metadata.deviceStorageBytes,
                    isEmulator = metadata.isEmulator
                ),
                os = OsDetails(
                    version = metadata.osVersion,
                    build = metadata.osBuild,
                    kernelVersion = metadata.osApiLevel
                ),
                runtime = RuntimeContext(
                    version = metadata.runtimeVersion
                ),
                trace = TraceContext(
                    traceId = SentryEnvelopes.randomEventId(),
                    spanId = SentryEnvelopes.randomEventId().take(HASH_LENGTH)
                )
            ),
            tags = linkedMapOf(
                "platform" to "android",
                "OS" to "Android ${metadata.osVersion}",
                "App" to metadata.appName,
                "AppVersion" to metadata.appVersion,
                "BundleID" to metadata.bundleId,
                "appVersionMismatch" to "false",
            ),
            extras = buildMap {
                metadata.idfa?.let { put("idfa", it) }
                // idfv is dropped when null or blank. idfa is dropped only when null.
                metadata.idfv?.takeIf(String::isNotBlank)?.let { put("idfv", it) }
                put("regionFormat", metadata.regionFormat)
                put("lowPowerModeEnabled", metadata.lowPowerModeEnabled)
                put("pid", metadata.pid)
                // Locale.US keeps '.' as the decimal separator on every device, e.g. 1.2345
                // becomes "1.23 milliseconds".
                put("processingTime", String.format(Locale.US, "%.2f milliseconds", processingDurationMs))
            }
        )
    }

    /**
     * Walks the cause chain starting at [throwable], top exception first.
     *
     * Guards against infinite loops in case of cyclic cause chains. If an exception's cause
     * is itself, we could loop forever without the IdentityHashMap visited set.
     * Also caps the chain length to avoid pathological payloads.
     */
    private fun collectCauses(throwable: Throwable): List<Throwable> {
        val causes = ArrayList<Throwable>()
        // The identity set treats two distinct exceptions as different even if equals says
        // otherwise. A revisit makes add return false and ends the walk.
        val visited = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
        var current: Throwable? = throwable
        // The limit is read on every call, so a changed tunable applies to the next report. A
        // limit of zero or less yields an empty list and no exceptions.
        val maxDepth = tunables().maxCauseChainDepth

        // The size check runs before add, so hitting the cap never marks an unvisited throwable.
        // For example, A caused by B caused by A yields [A, B].
        while (current != null && causes.size < maxDepth && visited.add(current)) {
            causes.add(current)
            current = current.cause
        }

        return causes
    }

    /**
     * Transforms Java StackTraceElement[] to a StackFrame list.
     *
     * Takes at most the configured number of frames from the top of the Java stack trace
     * and lists them in reverse order, so the outermost caller comes first.
     *
     * Each frame's className is checked with [CrashPackageFilter].
     */
    private fun toStackFrames(elements: Array<StackTraceElement>): List<StackFrame> {
        val maxFrames = tunables().maxFramesPerStack
        // For example, with 50 elements and a limit of 20, indices 0..19 are kept and emitted 19
        // down to 0. A non-positive count makes the loop empty.
        val frameCount = minOf(elements.size, maxFrames)
        val frames = ArrayList<StackFrame>(frameCount)

        for (index in frameCount - 1 downTo 0) {
            val frame = elements[index]
            // Negative line numbers become null (Java uses them for unknown lines and native
            // methods). nativeFrame is either true or null, never false.
            frames.add(
                StackFrame(
                    name = frame.methodName,
                    module = frame.className,
                    file = frame.fileName,
                    line = frame.lineNumber.takeIf { it >= ZERO },
                    nativeFrame = true.takeIf { frame.isNativeMethod },
                    isInApp = CrashPackageFilter.isIgnoredPackage(frame.className),
                )
            )
        }

        return frames
    }

    /**
     * Creates a StackTrace wrapper around converted frames. Returns null if no frames exist.
     */
    private fun createStackTrace(stackElements: Array<StackTraceElement>): StackTrace? {
        val frames = toStackFrames(stackElements)
        // An empty frame list yields null instead of an empty StackTrace.
        if (frames.isEmpty()) return null
        return StackTrace(frames)
    }
}
