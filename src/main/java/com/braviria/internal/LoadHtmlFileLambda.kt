/*
 * Reads the ad HTML for the view model's bid on the IO dispatcher and posts it to htmlContent,
 * paired with the base URL of that bid's asset folder. Any failure is reported and ends in a
 * CloseEvent from the JS source instead.
 */
package com.braviria.internal

import android.net.Uri
import java.io.File
import kotlinx.coroutines.withContext

internal class LoadHtmlFileLambda(val adViewModel: AdViewModel) {

    suspend fun invoke() {
        try {
            val adRepository = adViewModel.useCase
            val adHtmlContent = withContext(AppExecutors.ioDispatcher.value) {
                // A missing page throws here; the catch below reports it and sends a CloseEvent
                // instead of emitting.
                adRepository.adHtml(adViewModel.bidId)
            }

            val directoryUri =
                "https://appassets.androidplatform.net${adViewModel.defaultAdsDir.canonicalPath}${File.separator}${adViewModel.bidId}${File.separator}"
            adViewModel.htmlContent.postValue(Pair(directoryUri, adHtmlContent))
        } catch (exception: Exception) {
            val message = "Couldn't load html file for ${Uri.encode(adViewModel.bidId)}"
            val error = ErrorCodeException(message, exception.unwrapCancellationException())
            ErrorReporter.ADS.report(error) { message }
            adViewModel.sendEvent(CloseEvent(EventSource.JS, error))
        }
    }

}
