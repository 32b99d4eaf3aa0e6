package com.braviria.internal

import android.net.Uri
import kotlinx.coroutines.withContext

/**
 * Runs openBackground for the given url on the dispatcher and reports failures.
 */
internal class OpenBackgroundLambda(
    val adViewModel: AdViewModel,
    val url: String,
    val responseValidationDisabled: Boolean,
    val maxAttemptsCount: Int
) {

    companion object {
        const val OPEN_BACKGROUND_FAILED_MESSAGE_TEMPLATE = "Couldn't openBackground: "
    }

    suspend fun invoke() {
        try {
            val adRepository = adViewModel.useCase

            withContext(AppExecutors.ioDispatcher.value) {
                    // Exceptions from sendRequest are caught below rather than reaching the
                    // caller.
                    sendRequest(adRepository, url, responseValidationDisabled, maxAttemptsCount)
                }

        } catch (exception: Exception) {
            val message =
                "$OPEN_BACKGROUND_FAILED_MESSAGE_TEMPLATE${Uri.encode(url)}"
            val error = WrappedErrorException(message, exception.unwrapCancellationException())
            ErrorReporter.ADS.report(error) { message }
            // Besides reporting, the failure reaches the view model as a default-category
            // ErrorEvent.
            adViewModel.sendEvent(ErrorEvent(error, ErrorKind.ACTION))
        }
    }

}
