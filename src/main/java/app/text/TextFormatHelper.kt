/*
 * Holds stateless static helpers that each do one append, concatenation, format, log or span step.
 * The builder-based methods change the caller's StringBuilder, and most return its whole contents,
 * not just the appended part.
 */
package app.text

import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.util.Log
import com.ironsource.mediationsdk.logger.IronLog
import java.util.Arrays
import java.util.Locale

object TextFormatHelper {
    @JvmStatic
    fun lerpScaled(value: Float, start: Float, scale: Float, offset: Float): Float = (value - start) * scale + offset

    @JvmStatic
    fun substringRange(end: Int, start: Int, s: String): String = s.substring(start, s.length - end)

    @JvmStatic
    fun appendPairToBuilder(i1: Int, i2: Int, s: String, s2: String, builder: java.lang.StringBuilder): String {
        builder.append(s).append(i1).append(s2).append(i2)
        return builder.toString()
    }

    @JvmStatic
    fun appendErrorMessage(e: Exception, builder: java.lang.StringBuilder): String {
        builder.append(e.message)
        return builder.toString()
    }

    @JvmStatic
    fun concatMixed(s1: String, i1: Int, s2: String, i2: Int, s3: String): String = StringBuilder(s1).append(i1).append(s2).append(i2).append(s3).toString()

    @JvmStatic
    fun buildLongSegment(s1: String, l: Long, s2: String): java.lang.StringBuilder = StringBuilder(s1).append(l).append(s2)

    @JvmStatic
    fun logWarning(i: Int, s: String, s1: String) {
        Log.w(s1, StringBuilder(s).append(i).toString())
    }

    @JvmStatic
    fun concatPair(s1: String, s2: String): String = s1 + s2

    @JvmStatic
    fun concatTriple(s1: String, s2: String, s3: String): String = s1 + s2 + s3

    @JvmStatic
    fun appendBooleanChar(builder: java.lang.StringBuilder, b: Boolean?, ch: Char): String {
        builder.append(b).append(ch)
        return builder.toString()
    }

    @JvmStatic
    fun appendMapChar(builder: java.lang.StringBuilder, m: Map<*, *>?, ch: Char): String {
        builder.append(m).append(ch)
        return builder.toString()
    }

    @JvmStatic
    fun appendThrowableMessage(e: Throwable, builder: java.lang.StringBuilder): String {
        builder.append(e.message)
        return builder.toString()
    }

    @JvmStatic
    fun formatLocalized(args: Array<Any?>, count: Int, locale: Locale, key: String, logTag: String): String {
        return java.lang.String.format(locale, key, *Arrays.copyOf(args, count))
    }

    @JvmStatic
    fun appendThreeParts(s1: String, s2: String, builder: java.lang.StringBuilder, s3: String) {
        builder.append(s1).append(s2).append(s3)
    }

    @JvmStatic
    fun appendLongSegment(builder: java.lang.StringBuilder, s1: String, l: Long, s2: String) {
        builder.append(s1).append(l).append(s2)
    }

    @JvmStatic
    fun concatCopy(s1: String, s2: String): String = StringBuilder(s1).append(s2).toString()

    @JvmStatic
    fun concatThreeCopy(s1: String, s2: String, s3: String): String = StringBuilder(s1).append(s2).append(s3).toString()

    @JvmStatic
    fun logFormattedError(args: Array<Any?>, count: Int, logTag: String, key: String, log: IronLog) {
        // `logTag` is the format pattern here, filled with the first `count` args.
        log.error(java.lang.String.format(logTag, *Arrays.copyOf(args, count)))
    }

    @JvmStatic
    fun underlineSpan(sb: SpannableStringBuilder, start: Int, end: Int, flags: Int) {
        // `start` and `end` are character offsets in `sb`, and `flags` takes Spanned's SPAN_*
        // values.
        sb.setSpan(UnderlineSpan(), start, end, flags)
    }
}
