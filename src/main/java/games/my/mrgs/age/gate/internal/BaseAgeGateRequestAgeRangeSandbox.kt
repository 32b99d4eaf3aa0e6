package games.my.mrgs.age.gate.internal

import android.content.Context
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.age.gate.internal.exceptions.AgeRangeApiException
import games.my.mrgs.age.gate.internal.exceptions.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext

/**
 * Does the age range request in sandbox mode on the IO dispatcher.
 * API errors and timeouts are rethrown, any other failure yields null.
 */
internal suspend fun BaseAgeGate.requestAgeRangeSandbox(context: Context): MRGSAgeRangeResponse? {
    val exception: Exception
    val tag = when (platform) {
        MRGSPlatform.ANDROID -> "google"
        MRGSPlatform.AMAZON -> "amazon"
        MRGSPlatform.SAMSUNG -> "samsung"
        else -> ""
    }
    try {
        return withContext(Dispatchers.IO) {
            queryAgeRangeOrException(context, platform) { tag }
        }
    } catch (e: Exception) {
        exception = e
    }

    // Rethrown errors get a "[SandboxMode]" prefix. A plain ApiException ends in the caller's
    // UNKNOWN branch, while AgeRangeApiException keeps its code. Any other failure returns null so
    // the caller falls back.
    when (exception) {
        is AgeRangeApiException -> {
            // On Samsung, errors other than a missing or outdated Play Store are rethrown as ApiException
            if (platform == MRGSPlatform.SAMSUNG &&
                exception.errorCode != ResponseStatus.PLAY_STORE_VERSION_OUTDATED.code &&
                exception.errorCode != ResponseStatus.PLAY_STORE_NOT_FOUND.code
            ) {
                throw ApiException(exception.errorCode, "[SandboxMode] ${exception.message}")
            }
            throw AgeRangeApiException(exception.errorCode, "[SandboxMode] ${exception.message}")
        }
        is TimeoutCancellationException -> {
            // Rethrown so the caller reports TIMEOUT_ERROR.
            throw exception
        }
        else -> return null
    }
}
