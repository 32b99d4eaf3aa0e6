/*
 * Small helpers that build strings, Compose vector paths, maps, a billing result and JSON
 * fallbacks, and that forward assembled text to several logging sinks. Each function stands alone
 * and shares no state. The StringBuilder helpers mutate the caller's builder, and those that log
 * send the builder's whole content, including any earlier text, not just the pieces appended here.
 */
package androidx.constraintlayout.motion.widget

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.fragment.app.Fragment

import com.DRATATIA.Log
import com.android.billingclient.api.BillingResult
import com.applovin.impl.l4_2
import com.applovin.impl.sdk.n_2
import com.applovin.impl.sdk.utils.JsonUtils
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.adapters.ByteDanceMediationAdapter
import com.bytedance.sdk.openadsdk.Yc.Io.iP
import com.drabenex.xmediator.consent.infrastructure.l_2
import v9.g

import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONObject

/**
 * The logged text is the whole builder after appending, so any prefix the caller put there earlier
 * is included.
 */
fun StringBuilder.appendListenerAndLog(listener: MaxAdListener, fileUtils: n_2, tag: String) {
    append(listener)
    fileUtils.a(tag, toString())
}

fun StringBuilder.appendWithLong(prefix: String, value: Long, suffix: String) {
    append(prefix)
    append(value)
    append(suffix)
}

fun StringBuilder.appendAndAdapterLog(text: String, adapter: ByteDanceMediationAdapter) {
    append(text)
    adapter.log(toString())
}

/**
 * Nodes accumulate over the builder's lifetime, so the returned list holds every earlier node as
 * well as this curve and the close.
 */
fun PathBuilder.reflectiveCurvePath(dx1: Float, dy1: Float, dx2: Float, dy2: Float): List<PathNode> {
    reflectiveCurveToRelative(dx1, dy1, dx2, dy2)
    close()
    return nodes
}

/**
 * The division truncates before the multiply, for example 7.scaleAndOffset(2, 3, 1) gives 7/2=3,
 * then 3*3+1=10. A divisor of 0 throws ArithmeticException.
 */
fun Int.scaleAndOffset(divisor: Int, factor: Int, offset: Int): Int = this / divisor * factor + offset

fun List<*>.sizeScaledOffset(factor: Int, offset: Int): Int = size * factor + offset

/**
 * The Int arithmetic wraps on overflow, so a large hash times the factor can come out negative.
 */
fun Set<*>.hashScaled(offset: Int, factor: Int): Int = (hashCode() + offset) * factor

/**
 * A fresh builder is created on each call, so the returned path holds only the move and the
 * relative line.
 */
fun movePathLine(x: Float, y: Float, dx: Float, dy: Float): PathBuilder {
    val path = PathBuilder()
    path.moveTo(x, y)
    path.lineToRelative(dx, dy)
    return path
}

fun buildBillingResult(responseCode: Int, debugMessage: String): BillingResult {
    val builder = BillingResult.newBuilder()
    builder.setResponseCode(responseCode)
    builder.setDebugMessage(debugMessage)
    return builder.build()
}

fun createTimedValue(unit: TimeUnit, duration: Long, key: String): l4_2 {
    // The duration is converted to milliseconds before it is stored, for example SECONDS with 5
    // gives 5000.
    val timedValue = l4_2.a(key, unit.toMillis(duration))
    return timedValue
}

fun newIpFromString(text: String): iP {
    val ip = iP()
    ip.Io(text)
    return ip
}

fun concatIntString(value: Int, text: String): String = "$value$text"

fun concatWithChar(prefix: String, value: Char, text: String): String = "$prefix$value$text"

fun concatWithInt(prefix: String, value: Int, separator: String, suffix: String): String =
    StringBuilder(prefix).append(value).append(separator).append(suffix).toString()

fun concatFragment(prefix: String, value: Fragment, suffix: String): String =
    StringBuilder(prefix).append(value).append(suffix).toString()

fun concatFiveStrings(a: String, b: String, c: String, d: String, e: String): String =
    StringBuilder(a).append(b).append(c).append(d).append(e).toString()

fun appendThreeToString(sb: StringBuilder, a: String, b: String, c: String): String {
    sb.append(a)
    sb.append(b)
    sb.append(c)
    return sb.toString()
}

/**
 * The locale decides the mapping; for example, Turkish maps "I" to a dotless i rather than "i".
 */
fun toLowerCaseLocalized(text: String, lowerLocale: Locale): String = text.lowercase(lowerLocale)

/**
 * copyOf truncates or pads with nulls, so a count of 3 on a two-element array adds a null
 * argument. A negative count throws, and formatting uses the default locale.
 */
fun formatArgs(args: Array<Any?>, count: Int, format: String): String =
    String.format(format, *args.copyOf(count))

/**
 * Unlike singletonMap below, this returns a mutable HashMap that the caller can extend.
 */
fun singletonHashMap(key: String, value: String): HashMap<String, String> {
    val map = hashMapOf<String, String>()
    map[key] = value
    return map
}

fun PathBuilder.linePathNodes(x1: Float, y1: Float, x2: Float, y2: Float): List<PathNode> {
    lineTo(x1, y1)
    lineTo(x2, y2)
    close()
    return nodes
}

/**
 * Iterating over the returned map still needs a manual synchronized block on the map itself.
 */
fun newSynchronizedMap(): MutableMap<Any?, Any?> = Collections.synchronizedMap(HashMap())

fun singletonMap(key: String, value: String): Map<String, String> = mapOf(key to value)

/**
 * A new empty JSONArray is passed as the fallback value for the key.
 */
fun JSONObject.getJsonArrayOrEmpty(key: String): JSONArray = JsonUtils.getJSONArray(this, key, JSONArray())

// Lazily evaluated value backed by the indexed initializer.
fun createConsentSource(index: Int): g = kotlin.b.b(l_2(index))

fun PathBuilder.movePathHorizontalVertical(x: Float, y: Float, dx: Float, dy: Float) {
    moveTo(x, y)
    horizontalLineToRelative(dx)
    verticalLineToRelative(dy)
}

fun appendFormatLabel(format: MaxAdFormat, builder: StringBuilder, text: String) {
    builder.append(format.getLabel())
    builder.append(text)
}

fun logExceptionMessage(exception: Exception, builder: StringBuilder, tag: String) {
    // The exception's toString gives its class name followed by its message, if there is one.
    builder.append(exception.toString())
    Log.e(tag, builder.toString())
}

fun logConcatenated(prefix: String, text: String, fileUtils: n_2, tag: String) {
    fileUtils.a(tag, StringBuilder(prefix).append(text).toString())
}

/**
 * The Int values are appended as decimal text with no separators between the four pieces.
 */
fun StringBuilder.appendFourValues(path: Int, errors: String, warnings: Int, infos: String) {
    append(path)
    append(errors)
    append(warnings)
    append(infos)
}
