/*
 * Turns a throwable, its cause chain and its suppressed exceptions into one string of entries
 * joined by "|", kept near LOG_MAX_CHARS. collectStackTraces splits the entries into heads (top
 * frames and the first causes) and tails (the omitted-cause note, the root cause and the
 * suppressed list). formatStackTrace first tries generous frame limits and then halved ones. If
 * the text is still too long, it cuts the heads so that the tails survive.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.Collections
import java.util.IdentityHashMap

internal class TextTruncator {

    companion object {
        private const val LOG_MAX_CHARS = 8000
        private const val MAX_FRAMES_PER_FRAME = 40
        private const val MAX_FRAMES_PER_CAUSE = 20
        private const val MAX_CAUSES = 8
        private const val MAX_SUPPRESSED = 3
        private const val MAX_MESSAGE_LEN = 300

        /**
         * Gives the class name plus a one-line message with CR and LF turned into spaces. With
         * sanitize, "|" becomes "/" so it cannot be read as a separator. A 350-char message at
         * limit 300 keeps 300 chars and adds "…[+50 chars]", and a blank message leaves only the
         * class name.
         */
        private fun describeThrowable(throwable: Throwable, sanitize: Boolean, maxMsgLen: Int): String {
            var msg = throwable.message
            if (msg != null) {
                msg = msg.replace("\r", " ").replace("\n", " ")
                if (sanitize) msg = msg.replace("|", "/")
                if (msg.length > maxMsgLen) {
                    msg = msg.substring(0, maxMsgLen) + "…[+${msg.length - maxMsgLen} chars]"
                }
            }
            return throwable::class.java.name + if (msg.isNullOrBlank()) "" else ": $msg"
        }

        /**
         * Folds trailing frames shared with other into "... N more" and prints at most limitFrames
         * of the rest. For example, 10 frames with the last 4 shared and a limit of 3 give three
         * frames, "... 3 frames omitted" and "... 4 more". A targetFrame among the omitted frames
         * adds a "(matched)" line.
         */
        private fun appendFrames(
            sink: ArrayList<String>,
            current: Array<StackTraceElement>,
            other: Array<StackTraceElement>?,
            limitFrames: Int,
            targetFrame: StackTraceElement?
        ) {
            val otherFrames = other ?: emptyArray()
            var matchFromEnd = 0
            while (matchFromEnd < current.size && matchFromEnd < otherFrames.size &&
                current[current.size - 1 - matchFromEnd] == otherFrames[otherFrames.size - 1 - matchFromEnd]
            ) {
                matchFromEnd++
            }
            val total = current.size - matchFromEnd
            val limit = limitFrames.coerceAtMost(total)
            for (i in 0 until limit) sink += current[i].toString()
            if (total > limit) {
                sink += "... ${total - limit} frames omitted"
                if (targetFrame != null) {
                    for (i in limit until total) {
                        if (current[i] == targetFrame) {
                            sink += "(matched) at $targetFrame"
                            break
                        }
                    }
                }
            }
            if (matchFromEnd > 0) sink += "... $matchFromEnd more"
        }
    }

    fun formatStackTrace(t: Throwable, targetFrame: StackTraceElement?): String {
        // The first pass allows 40 frames for the top throwable and 20 per cause. The retry below
        // halves these to 20 and 10.
        var (heads, tails) = collectStackTraces(t, targetFrame, MAX_FRAMES_PER_CAUSE * 2, MAX_FRAMES_PER_CAUSE)
        var raw = (heads + tails).joinToString("|")

        if (raw.length > LOG_MAX_CHARS) {
            val fewerPerFrame = (MAX_FRAMES_PER_FRAME / 2).coerceAtLeast(1)
            val fewerPerCause = (MAX_FRAMES_PER_CAUSE / 2).coerceAtLeast(1)
            val (h2, t2) = collectStackTraces(t, targetFrame, fewerPerFrame, fewerPerCause)
            heads = h2
            tails = t2
            raw = (heads + tails).joinToString("|")
        }

        if (raw.length <= LOG_MAX_CHARS) return raw

        // With no tails, the cut falls on the last "|" before LOG_MAX_CHARS, or hard at
        // LOG_MAX_CHARS if there is none, and the marker goes after it.
        if (tails.isEmpty()) {
            val cut = raw.lastIndexOf('|', LOG_MAX_CHARS - 1).takeIf { it > 0 } ?: LOG_MAX_CHARS
            val removed = raw.length - cut
            return raw.substring(0, cut) + "|...[stacktrace truncated, +$removed chars]"
        }

        var tailText = tails.joinToString("|")
        if (tailText.length > LOG_MAX_CHARS) {
            // Re-collects with zero frames, so the tails keep only descriptions and counts. The
            // heads from the earlier pass are kept.
            tails = collectStackTraces(t, targetFrame, 0, 0).second
            tailText = tails.joinToString("|")
            if (tailText.length > LOG_MAX_CHARS) {
                val cut = tailText.lastIndexOf('|', LOG_MAX_CHARS - 1).takeIf { it > 0 } ?: 0
                tailText = tailText.substring(0, cut)
            }
        }

        val headsText = heads.joinToString("|")
        // Fifty chars are reserved for the marker. For example, a 1950-char tail leaves 6000 chars
        // for heads, which are cut at the last "|" before that point, or dropped if there is none.
        val budgetForHeads = LOG_MAX_CHARS - 50 - tailText.length
        val cutAt = if (headsText.length <= budgetForHeads) headsText.length
        else headsText.lastIndexOf('|', budgetForHeads.coerceAtLeast(1) - 1).takeIf { it > 0 } ?: 0
        val removed = raw.length - cutAt - tailText.length - (if (tailText.isEmpty()) 0 else 1)
        val finalMarker = "...[stacktrace truncated, +$removed chars]"
        return listOf(headsText.substring(0, cutAt), finalMarker, tailText)
            .filter { it.isNotEmpty() }
            .joinToString("|")
    }

    fun collectStackTraces(
        t: Throwable,
        targetFrame: StackTraceElement?,
        framesPerFrame: Int,
        framesPerCause: Int
    ): Pair<List<String>, List<String>> {
        val heads = ArrayList<String>()
        val tails = ArrayList<String>()
        val seen = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())

        val throwables = ArrayList<Throwable>()
        var cur: Throwable? = t
        // The identity set stops the walk at the first repeated throwable, so a cyclic cause chain
        // still ends.
        while (cur != null && seen.add(cur)) {
            throwables += cur
            cur = cur.cause
        }

        // The top throwable has no enclosing trace, so none of its frames are folded, and its own
        // class and message are not printed.
        appendFrames(heads, throwables[0].stackTrace, null, framesPerFrame, targetFrame)

        val rest = throwables.drop(1)
        // The last cause always goes to tails as the root, and at most 7 others go to heads. For
        // example, 12 causes put causes 1–7 in heads, then "... 4 causes omitted", then cause 12;
        // with 3 causes, nothing is omitted.
        val capped = if (rest.size > MAX_CAUSES) MAX_CAUSES - 1 else rest.size - 1
        rest.take(capped.coerceAtLeast(0)).forEachIndexed { i, cause ->
            heads += "Caused by: ${describeThrowable(cause, true, MAX_MESSAGE_LEN)}"
            // throwables[i] is this cause's predecessor, because rest starts at index 1.
            appendFrames(heads, cause.stackTrace, throwables[i].stackTrace, framesPerCause, targetFrame)
        }

        if (rest.isNotEmpty()) {
            val dropped = rest.drop(capped.coerceAtLeast(0)).dropLast(1)
            if (dropped.isNotEmpty()) {
                tails += "... ${dropped.size} causes omitted"
                if (targetFrame != null && dropped.any { c -> c.stackTrace.any { it == targetFrame } }) {
                    tails += "(matched) at $targetFrame"
                }
            }
            val root = throwables.last()
            tails += "Caused by: ${describeThrowable(root, true, MAX_MESSAGE_LEN)}"
            val parent = throwables.getOrElse(throwables.size - 2) { root }
            appendFrames(tails, root.stackTrace, parent.stackTrace, framesPerCause, targetFrame)
        }

        // Only the top throwable's suppressed exceptions are listed, without frames and at most 3.
        // For example, 5 of them give three lines and "... 2 more suppressed".
        val suppressed = t.suppressedExceptions
        suppressed.take(MAX_SUPPRESSED).forEach {
            tails += "Suppressed: ${describeThrowable(it, true, MAX_MESSAGE_LEN)}"
        }
        val extra = suppressed.size - MAX_SUPPRESSED
        if (extra > 0) tails += "... $extra more suppressed"

        return heads to tails
    }
}
