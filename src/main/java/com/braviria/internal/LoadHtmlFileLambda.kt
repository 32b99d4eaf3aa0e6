package com.braviria.internal

import android.net.Uri
import java.io.File
import kotlinx.coroutines.withContext

internal class LoadHtmlFileLambda(val adViewModel: AdViewModel) {

    suspend fun invoke() {
        try {
            val adRepository = adViewModel.useCase.connectionHelper
            val adHtmlContent = withContext(AppExecutors.mainDispatcher.value) {
                // A null bidId throws here; the catch below reports it and sends a JsSizeEvent
                // instead of emitting.
                adRepository.adHtml(requireNotNull(adViewModel.bidId.get()))
            }

            // The trailing separator lets relative paths in the HTML resolve inside this bid's
            // directory.
            val directoryUri =
                "https://appassets.androidplatform.net${adViewModel.defaultAdsDir.canonicalPath}${File.separator}${adViewModel.bidId.get()}${File.separator}"
            adViewModel.volume.emit(Pair(directoryUri, adHtmlContent))
        } catch (exception: Exception) {
            val message = "Couldn't load html file for ${Uri.encode(adViewModel.bidId.get())}"
            val error = LoadHtmlFileError(message, exception.unwrapCancellationException())
            ErrorReporter.ADS.report(error) { message }
            adViewModel.sendEvent(JsSizeEvent(source = ErrorSource.JS, error = error))
        }
    }

}
