package games.my.mrgs.age.gate.internal

import android.content.Context
import android.util.Log
import com.facebook.appevents.cloudbridge.a_2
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
import nl.rootCause

internal suspend fun BaseAgeGate.requestAgeRange(
    context: Context,
    callback: BiConsumer<MRGSAgeRangeResponse, MRGSError>
) {
    val exception: Throwable
    try {
        AgeGateStorage.logEvent(context, AgeGateEvent(null, 21, 0))

        val complianceInfo = queryAgeRange(
            context,
            AgeGateStorage.config.requestAgeRangeBehavior == MRGSAgeGateRemoteConfigBehavior.BEFORE
        )

        // The skip is thrown so it goes through the same logging and error callback as real
        // failures.
        if (complianceInfo?.skipAgeGate == true) {
            throw MRGSAgeGateException(MRGSAgeGateErrors.SKIPPED.code, "requestAgeRange was skipped by compliance info")
        }

        // Zero or negative means no limit; 10 seconds becomes 10000 ms.
        val timeoutMillis = if (AgeGateStorage.config.requestAgeRangeTimeoutSeconds > 0) {
            TimeUnit.SECONDS.toMillis(AgeGateStorage.config.requestAgeRangeTimeoutSeconds.toLong())
        } else {
            Long.MAX_VALUE
        }
        // The limit covers the sandbox request and its fetch fallback, not the compliance query
        // above.
        val response = withTimeout(timeoutMillis) {
            requestAgeRangeWithTimeout(context)
        }

        // Log event, save response
        Log.d("MRGService", "[$tag]#requestAgeRange response: $response")
        a_2.M("age_gate_legal_status", response.toJson())
        AgeGateStorage.logEvent(context, response.userLegalStatus.toAgeRangeResult())
        AgeGateStorage.saveResponse(context, response)
        reportAgeRangeSuccess(callback, response)
        // Returning here keeps the success path out of the shared error handling below.
        return
    } catch (t: Throwable) {
        exception = t
    }
    Log.d("MRGService", "[$tag]#requestAgeRange failed: ${exception.message}", exception)
    val error: MRGSError
    when (exception) {
        is AgeRangeApiException -> {
            val code = exception.code
            val text = "[AgeRangeApiException] ${exception.message ?: "unknown error"}"
            AgeGateStorage.logEvent(context, AgeGateEvent(packageName, code, text))
            error = MRGSError(packageName, code, text)
        }
        is ApiException -> {
            val code = exception.code
            val text = "[ApiException] $code, ${exception.message ?: "unknown error"}"
            AgeGateStorage.logEvent(context, AgeGateEvent(packageName, code, text))
            // The API code stays in the event and the text, but the caller sees the UNKNOWN code.
            error = MRGSError(
                packageName,
                MRGSAgeRangeResponseErrors.UNKNOWN.code,
                text
            )
        }
        is MRGSAgeGateException -> {
            val code = exception.code
            val text = exception.message ?: "unknown error"
            AgeGateStorage.logEvent(context, AgeGateEvent(MRGSError.MRGS_DOMAIN, code, text))
            error = MRGSError(code, text)
        }
        is TimeoutCancellationException -> {
            AgeGateStorage.logEvent(
                context,
                AgeGateEvent(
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
            val throwable = exception.rootCause()
            val code = MRGSAgeRangeResponseErrors.UNKNOWN.code
            val text = "[Other] ${throwable.message ?: "unknown error"}"
            AgeGateStorage.logEvent(context, AgeGateEvent(packageName, code, text))
            error =
                MRGSError(packageName, MRGSAgeRangeResponseErrors.UNKNOWN.code, text)
        }
    }

    // Compliance info is queried again because the earlier value is out of scope; this call is
    // outside the try, so its failure reaches the caller instead of the callback.
    val complianceInfo = queryAgeRange(context, false)
    reportAgeRangeError(complianceInfo, error, callback)
}
