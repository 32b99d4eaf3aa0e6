/*
 * Shared helpers for load results, JSON values and network requests. toJsonValue turns any value
 * into something a JSON writer can hold, converting unsupported values to strings and logging each
 * conversion at debug level. safeRequest is the path every request takes: it runs the block,
 * rethrows coroutine cancellation and turns any other failure into an HttpError, with logs whose
 * detail depends on whether the failure was a parsing NullPointerException. The remaining helpers
 * summarize a load result, shorten UUIDs and add the init status to user properties.
 */
package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

import java.net.SocketTimeoutException
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

import kotlin.math.abs

/**
 * Uses the first loaded instance; returns null when there is none.
 */
internal fun InternalLoadResult.getNetworkIdOrNull(): String? {
    // Failed instances are skipped, so the first success in list order wins.
    return instances.filterIsInstance<InstanceLoadResult.InstanceSuccess>().firstOrNull()?.information?.instanceId
}

inline fun <reified T> Any.asTypeOrDefault(defaultValue: T): T = this as? T ?: defaultValue

inline fun <reified T> Any.asTypeOrNull(): T? = this as? T

/**
 * Returns an empty string when the load has no successful instance.
 */
internal fun describeAdRequest(loadResult: InternalLoadResult): String {
    val adInstance = loadResult.findSuccess()
    return if (adInstance != null) {
        val mediation = adInstance.mapping.name
        val network = adInstance.getMappedNetwork()
        val instanceId = adInstance.information.instanceId
        "mediation: $mediation - ad network: $network - iid: $instanceId"
    } else {
        ""
    }
}

/**
 * Strings, booleans, ints, longs and finite numbers pass through; Sets keep only their String
 * elements, sorted, and drop everything else.
 */
internal fun Any?.toJsonValue(): Any {
    return when (this) {
        is String,
        is Boolean,
        is Int,
        is Long -> this

        // Infinite and NaN values are not valid JSON numbers, so they are passed on as strings.
        is Double ->
            if (abs(this) <= Double.MAX_VALUE) this
            else {
                // For example Double.POSITIVE_INFINITY becomes "Infinity"; NaN also fails the
                // comparison and becomes "NaN".
                this.toString().also(::logDebugMessage)
            }

        is Float ->
            if (abs(this) <= Float.MAX_VALUE) this.toDouble()
            else {
                // Finite floats are widened to Double.
                this.toString().also(::logDebugMessage)
            }

        is Set<*> -> filterIsInstance<String>().sorted()

        is Map<*, *> -> {
            // The map becomes one string, with nested values converted recursively: mapOf("a" to
            // 1, "b" to listOf(2, 3)) gives "{a=1, b=2, 3}", and each nested conversion is logged
            // as well.
            mapToString(this).also(::logDebugMessage)
        }

        is List<*> -> {
            listToString(this).also(::logDebugMessage)
        }

        else -> {
            // Null ends up here and becomes the string "null".
            toString().also { message -> logDebugMessage(message) }
        }
    }
}

private fun logDebugMessage(it: String) =
    XMediatorLogger.debug(jsonCategory) { JsonValueLog(it) }

private fun JsonValueLog(it: String) = "(HelperMethods) sanitizeJsonValue: $it"

/**
 * Lists get no brackets, so listOf(2, 3) becomes "2, 3".
 */
private fun listToString(value: List<*>): String =
    value.joinToString(", ", transform = Any?::valueToString)

private fun mapToString(value: Map<*, *>): String = buildString {
    append("{")
    append(value.entries.joinToString(", ", transform = Map.Entry<*, *>::entryToString))
    append("}")
}

/**
 * A null key is written as "null".
 */
private fun Map.Entry<*, *>.entryToString(): CharSequence {
    val keyStr = key?.toString() ?: "null"
    val valueStr = value.valueToString()
    return "$keyStr=$valueStr"
}

/**
 * Calls back into toJsonValue, so every nested level goes through the same conversion and logging.
 */
private fun Any?.valueToString(): CharSequence {
    return toJsonValue().toString()
}

// Frames from the SDK's own packages, or the whole stack trace when there are none.
private fun NullPointerException.origin() : List<StackTraceElement> {
    // Keeps only frames whose class lies under the two SDK package prefixes.
    val relevantFrames = stackTrace.filter { element ->
        element.className.startsWith("com.drabenex.") || element.className.startsWith("com.weldedor.")
    }
    return relevantFrames.ifEmpty { stackTrace.toList() }
}

/**
 * Short error-log form that keeps at most five frames, e.g. "Parsing error on request 'x':
 * NullPointerException - msg. Origin: f1|f2|f3|f4|f5".
 */
internal fun describeParsingFailure(pathOrRequest: String, e: NullPointerException): String {
    val exceptionSimpleName = e.javaClass.simpleName
    val exceptionMessage = e.message
    val originSummary = e.origin()
        .take(5)
        .joinToString("|")

    return buildString {
        append("Parsing error on request '")
        append(pathOrRequest)
        append("': ")
        append(exceptionSimpleName)
        append(" - ")
        append(exceptionMessage)
        append(". Origin: ")
        append(originSummary)
    }
}

/**
 * Debug-log form with every frame joined by "|".
 */
internal fun describeParsingError(pathOrRequest: String, e: NullPointerException): String {
    val exceptionMessage = e.message
    val fullStacktrace = e.stackTrace.joinToString("|")
    return buildString {
        append("Parsing error on request '")
        append(pathOrRequest)
        append("': ")
        append(exceptionMessage)
        append(". Stacktrace ")
        append(fullStacktrace)
    }
}

/**
 * Multi-line form: one summary line, then the full stack trace.
 */
private fun describeRequestError(pathOrRequest: String, e: Throwable): String = buildString {
    append("Request '")
    append(pathOrRequest)
    append("' failed: ")
    append(e.javaClass.simpleName)
    append(" - ")
    append(e.message)
    appendLine()
    append(e.stackTraceToString())
}

/**
 * The NullPointerException catch must come before the Throwable catch, or parsing failures would
 * be logged as plain request failures. A null exception message becomes an empty Unexpected
 * message.
 */
internal suspend fun <T> safeRequest(pathOrRequest: String, block: suspend () -> T): Either<HttpError, T> =
    try {
        success(block.invoke())
    } catch (e: NullPointerException) {
        XMediatorLogger.error(dtoParseCategory) {
            describeParsingFailure(pathOrRequest, e)
        }
        XMediatorLogger.debug(dtoParseCategory) {
            describeParsingError(pathOrRequest, e)
        }
        error(HttpError.Unexpected(e.message ?: ""))
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being turned into an
        // HttpError by the Throwable branch.
        throw e
    } catch (e: Throwable) {
        XMediatorLogger.error(apiRequestCategory) {
            describeRequestError(pathOrRequest, e)
        }
        when (e) {
            is SocketTimeoutException -> error(HttpError.SocketTimeout)
            else -> error(HttpError.Unexpected(e.message ?: ""))
        }
    }

/**
 * safeRequest for callers that name no request: failures are logged as those of "api request".
 */
internal suspend fun <T> handleRequest(block: suspend () -> T): Either<HttpError, T> =
    safeRequest("api request", block)

/**
 * Log categories that separate request failures, JSON value conversions and DTO parsing failures.
 */
private val apiRequestCategory = Category("API-REQUEST")
private val jsonCategory = Category("JSON")
private val dtoParseCategory = Category("DTO-PARSE")

/**
 * Keeps the part before the first hyphen, e.g. "123e4567-e89b-12d3-a456-426614174000" gives
 * "123e4567".
 */
val UUID.short: String get() = toString().split("-").first()

/**
 * The user properties with the SDK's initialization status added as the custom property
 * "xmediator_init_status" ("initialized" once a start has succeeded, "not_initialized" before).
 */
internal fun com.drabenex.xmediator.core.api.entities.UserProperties.plusInitStatus(
    initializer: com.drabenex.xmediator.core.domain.initialization.Initializer,
): com.drabenex.xmediator.core.api.entities.UserProperties {
    // Any non-null initResult counts as initialized.
    val status = if (initializer.state.initResult != null) "initialized" else "not_initialized"
    // The new instance keeps the other three fields and adds the status pair to the existing
    // custom properties.
    return com.drabenex.xmediator.core.api.entities.UserProperties(
        userId,
        installDate,
        purchaseSummary,
        CustomProperties(customProperties.all + ("xmediator_init_status" to status)),
    )
}

/**
 * The network that filled the load, or null when none did.
 */
internal fun InternalLoadResult.getNetworkName(): String? = findSuccess()?.information?.network
