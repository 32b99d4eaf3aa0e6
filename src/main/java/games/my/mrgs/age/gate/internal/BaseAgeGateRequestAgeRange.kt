/*
 * Runs one age range request and reports its outcome to the callback. It logs a start event and
 * checks compliance info, then runs the sandbox-or-fetch request under the configured timeout. On
 * success it persists the legal status and response, then reports success. Any throwable goes to a
 * catch that maps it to an MRGSError and logs an error event. The error is then passed to
 * reportAgeRangeError, together with compliance info queried again.
 */
package games.my.mrgs.age.gate.internal

import android.content.Context
import android.util.Log
import app.tornerio.MrgsCrypto
import games.my.mrgs.MRGSError
import games.my.mrgs.age.gate.MRGSAgeGateErrors
import games.my.mrgs.age.gate.MRGSAgeGateRemoteConfigBehavior
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.age.gate.MRGSAgeRangeResponseErrors
import games.my.mrgs.age.gate.internal.exceptions.AgeRangeApiException
import games.my.mrgs.age.gate.internal.exceptions.ApiException
import games.my.mrgs.age.gate.internal.exceptions.MRGSAgeGateException
import games.my.mrgs.utils.optional.BiConsumer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal suspend fun BaseAgeGate.requestAgeRangeAndReport(
    context: Context,
    callback: BiConsumer<MRGSAgeRangeResponse?, MRGSError?>
) {
    // Assigned only in the catch; the success path returns from inside the try, so the code after
    // it runs only on failure.
    val exception: Throwable
    try {
        AgeGateStorage.logEvent(context, Event(eventId = 21, eventNumber = 0))

        val complianceInfo = queryAgeRange(
            context,
            AgeGateStorage.config.requestAgeRangeBehavior == MRGSAgeGateRemoteConfigBehavior.BEFORE
        )

        // Skipping is signalled by throwing, so it goes through the same catch mapping. It reaches
        // the callback as an MRGS-domain error, which reportAgeRangeError never suppresses.
        if (complianceInfo?.skipAgeGate == true) {
            throw MRGSAgeGateException(MRGSAgeGateErrors.SKIPPED.code, "requestAgeRange was skipped by compliance info")
        }

        // A zero or negative setting means no practical limit. For example, 10 seconds becomes
        // 10000 ms.
        val timeoutMillis = if (AgeGateStorage.config.requestAgeRangeTimeoutSeconds > 0) {
            TimeUnit.SECONDS.toMillis(AgeGateStorage.config.requestAgeRangeTimeoutSeconds.toLong())
        } else {
            Long.MAX_VALUE
        }
        // On expiry, withTimeout throws TimeoutCancellationException, which the catch below maps
        // to TIMEOUT_ERROR.
        val response = withTimeout(timeoutMillis) {
            requestAgeRangeWithTimeout(context)
        }

        // Log event, save response
        Log.d("MRGService", "[$tag]#requestAgeRange response: $response")
        // If any of these persistence or reporting steps throws, control falls into the catch,
        // even though a response was received.
        MrgsCrypto.putUserDefaultString("age_gate_legal_status", response.legalStatusToJson())
        AgeGateStorage.logEvent(context, toAgeRangeResult(response.userLegalStatus))
        AgeGateStorage.saveResponse(context, response)
        reportAgeRangeSuccess(callback, response)
        return
    } catch (t: Throwable) {
        exception = t
    }
    Log.d("MRGService", "[$tag]#requestAgeRange failed: ${exception.message}", exception)
    val error: MRGSError
    when (exception) {
        is AgeRangeApiException -> {
            // Keeps the exception's own code in the reported error, under the packageName domain.
            val code = exception.errorCode
            val text = "[AgeRangeApiException] ${exception.message ?: "unknown error"}"
            AgeGateStorage.logEvent(context, ErrorEvent(packageName, code, text))
            error = MRGSError(packageName, code, text)
        }
        is ApiException -> {
            val code = exception.errorCode
            val text = "[ApiException] $code, ${exception.message ?: "unknown error"}"
            AgeGateStorage.logEvent(context, ErrorEvent(packageName, code, text))
            // The callback gets the UNKNOWN code; the real code survives only in the logged event
            // and in the text.
            error = MRGSError(
                packageName,
                MRGSAgeRangeResponseErrors.UNKNOWN.code,
                text
            )
        }
        is MRGSAgeGateException -> {
            // Its errorType becomes the code, reported through the MRGS-domain constructor.
            val code = exception.errorType
            val text = exception.message ?: "unknown error"
            AgeGateStorage.logEvent(context, ErrorEvent(MRGSError.MRGS_DOMAIN, code, text))
            error = MRGSError(code, text)
        }
        is TimeoutCancellationException -> {
            AgeGateStorage.logEvent(
                context,
                ErrorEvent(
                    MRGSError.MRGS_DOMAIN,
                    MRGSAgeGateErrors.TIMEOUT_ERROR.code,
                    exception.message ?: MRGSAgeGateErrors.TIMEOUT_ERROR.message
                )
            )
            error = MRGSError(
                MRGSAgeGateErrors.TIMEOUT_ERROR.code,
                exception.message ?: MRGSAgeGateErrors.TIMEOUT_ERROR.message
            )
        }
        else -> {
            // Walks the cause chain to its deepest element. For example, a wrapper caused by an
            // IOException reports the IOException's message.
            val throwable = generateSequence(exception) { it.cause }.last()
            val code = MRGSAgeRangeResponseErrors.UNKNOWN.code
            val text = "[Other] ${throwable.message ?: "unknown error"}"
            AgeGateStorage.logEvent(context, ErrorEvent(packageName, code, text))
            error =
                MRGSError(packageName, MRGSAgeRangeResponseErrors.UNKNOWN.code, text)
        }
    }

    // Compliance info is fetched again with false here; it decides whether the error is
    // suppressed.
    val complianceInfo = queryAgeRange(context, false)
    reportAgeRangeError(complianceInfo, error, callback)
}
