package com.braviria.internal

import android.net.Uri
import kotlinx.coroutines.withContext

/**
 * Runs openBackground for the given url on the dispatcher and reports failures.
 */
internal class OpenBackgroundLambda(
    val adViewModel: AdViewModel,
    val url: String,
    val retryCount: Boolean,
    val flag: Int
) {

    companion object {
        const val OPEN_BACKGROUND_FAILED_MESSAGE_TEMPLATE = "Couldn't openBackground: "
    }

    suspend fun invoke() {
        try {
            val adRepository = adViewModel.useCase.connectionHelper

            withContext(AppExecutors.mainDispatcher.value) {
                    // Exceptions from ConnectUrlLambda are caught below rather than reaching the
                    // caller.
                    ConnectUrlLambda(adRepository, url, retryCount, flag).invoke()
                }

        } catch (exception: Exception) {
            val message =
                "$OPEN_BACKGROUND_FAILED_MESSAGE_TEMPLATE${Uri.encode(url)}"
            val error = OpenBackgroundError(message, exception.unwrapCancellationException())
            ErrorReporter.ADS.report(error) { message }
            // Besides reporting, the failure reaches the view model as a default-category
            // ErrorEvent.
            adViewModel.sendEvent(ErrorEvent(error, ErrorCategory.DEFAULT))
        }
    }

}
