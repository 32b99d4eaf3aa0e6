package com.moloco.sdk.internal.error.crash.anr

import java.io.BufferedReader
import java.io.IOException

/**
 * Parses an ANR thread dump into a list of [ThreadInfo].
 * The main thread is identified by its literal name `"main"`.
 */
internal class AnrThreadDumpParser {

    companion object {
        private const val MAIN_THREAD_NAME = "main"
        private const val NATIVE_METHOD = "Native Method"
        private const val UNKNOWN_SOURCE = "Unknown Source"
        val THREAD_HEADER_REGEX = Regex("""^"(.+)"(?: daemon)? prio=\d+ tid=(\d+) (\S+)""")
        val FRAME_REGEX = Regex("""^\s+at\s+([\w.$]+)\.([\w$<>-]+)\((.*)\)\s*$""")
        val FILE_LINE_REGEX = Regex("""^(.+):(-?\d+)$""")
    }

    /** Immutable view of one parsed thread. */
    internal class ThreadInfo(
        val name: String,
        /** Thread id (`tid`) from the header, or -1 if it cannot be parsed. */
        val id: Long,
        val state: String,
        val frames: List<StackFrame>,
        /** True iff a frame of the main thread matched the parser's frame matcher. */
        val isDaemonStack: Boolean = false,
    )

    /** A single `at pkg.Class.method(file:line)` frame. */
    internal class StackFrame(
        val className: String,
        val methodName: String,
        val fileName: String?,
        val lineNumber: Int?,
    )

    fun parse(dump: String): List<ThreadInfo> = parseInternal(dump.lineSequence(), null)

    /**
     * Parses from a [BufferedReader]. The main thread is always kept; at most [threadsPerAnr] other
     * threads with a non-empty stack are kept, each with at most [framesPerStack] frames.
     * [frameMatcher] is applied to the class names of the main thread's frames; [onReadError]
     * receives a read failure, after which the threads parsed so far are returned.
     */
    fun parse(
        reader: BufferedReader,
        threadsPerAnr: Int,
        framesPerStack: Int = Int.MAX_VALUE,
        frameMatcher: (String) -> Boolean = { false },
        onReadError: (IOException) -> Unit = {},
    ): List<ThreadInfo> = parseInternal(reader.lineSequence(), threadsPerAnr, framesPerStack, frameMatcher, onReadError)

    private fun parseInternal(
        lines: Sequence<String>,
        threadsPerAnr: Int?,
        framesPerStack: Int = Int.MAX_VALUE,
        frameMatcher: (String) -> Boolean = { false },
        onReadError: (IOException) -> Unit = {},
    ): List<ThreadInfo> {
        val threads = ArrayList<ThreadInfo>()
        var pendingHeader: MatchResult? = null
        var pendingStack: MutableList<StackFrame> = ArrayList()
        var mainCaptured = false
        var captured = 0
        var pendingIsDaemon = false
        var pendingIsMain = false

        fun flush() {
            pendingHeader?.let { header ->
                val thread = ThreadInfo(
                    header.groupValues[1],
                    header.groupValues[2].toLongOrNull() ?: -1L,
                    header.groupValues[3],
                    pendingStack,
                    pendingIsDaemon,
                )
                when {
                    threadsPerAnr == null -> threads += thread
                    thread.name == MAIN_THREAD_NAME && !mainCaptured -> {
                        mainCaptured = true
                        threads += thread
                    }

                    thread.frames.isNotEmpty() && captured < threadsPerAnr -> {
                        captured++
                        threads += thread
                    }
                }
            }
            pendingHeader = null
            pendingStack = ArrayList()
            pendingIsDaemon = false
            pendingIsMain = false
        }

        fun reachedThreadLimit(): Boolean =
            threadsPerAnr != null && mainCaptured && captured >= threadsPerAnr

        // Frames to keep for the thread that starts with [header].
        fun computePerThreadBudget(header: MatchResult): Int {
            if (threadsPerAnr == null) return Int.MAX_VALUE
            return if (pendingIsMain || captured < threadsPerAnr) framesPerStack else 0
        }

        var budget = Int.MAX_VALUE
        try {
            lines.forEach { line ->
                val threadHeader = THREAD_HEADER_REGEX.matchEntire(line)

                if (threadHeader != null) {
                    flush()
                    if (reachedThreadLimit()) return threads
                    pendingHeader = threadHeader
                    pendingIsMain = threadHeader.groupValues[1] == MAIN_THREAD_NAME && !mainCaptured
                    budget = computePerThreadBudget(threadHeader)
                    return@forEach
                }
                if (pendingHeader == null) return@forEach

                val withinBudget = pendingStack.size < budget
                // The main thread is scanned past its budget so the frame matcher still sees every frame.
                if (!withinBudget && !pendingIsMain) return@forEach

                val frame = FRAME_REGEX.matchEntire(line) ?: return@forEach
                if (pendingIsMain && !pendingIsDaemon && frameMatcher(frame.groupValues[1])) {
                    pendingIsDaemon = true
                }
                if (!withinBudget) return@forEach

                val location = frame.groupValues[3]
                val fileLine = FILE_LINE_REGEX.matchEntire(location)
                val className = frame.groupValues[1]
                val methodName = frame.groupValues[2]
                val fileName = fileLine?.groupValues?.get(1)
                    ?: location.takeUnless { it.isBlank() || it == NATIVE_METHOD || it == UNKNOWN_SOURCE }
                val lineNumber = fileLine?.groupValues
                    ?.get(2)?.toIntOrNull()?.takeUnless { it < 0 }

                pendingStack += StackFrame(className, methodName, fileName, lineNumber)
            }
        } catch (e: IOException) {
            // A read error ends parsing; the threads captured so far are returned.
            onReadError(e)
        }
        flush()
        return threads
    }

    /**
     * The main thread of a parsed dump.
     */
    fun findMainThread(threads: List<ThreadInfo>): ThreadInfo? = threads.firstOrNull { it.name == MAIN_THREAD_NAME }
}
