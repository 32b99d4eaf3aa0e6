/*
 * Asks the asset SDK behind the view model's repository to open a background on the IO dispatcher.
 * Any failure, including a repository that is not an AssetAdsDataSource, is wrapped in
 * ErrorCodeException, reported, and dispatched as a JS error event.
 */
package com.braviria.internal

import android.net.Uri
import kotlinx.coroutines.withContext

internal suspend fun VideoAdViewModel.openBackgroundAction(
    backgroundId: String,
    forceReload: Boolean,
    timeoutMs: Int,
) {
    try {
        val dataSource = useCase.repository as AssetAdsDataSource
        withContext(AppExecutors.ioDispatcher.value) {
            dataSource.assetSdk.openBackground(backgroundId, forceReload, timeoutMs)
        }
    } catch (e: Exception) {
        val errorMessage = "Couldn't openBackground: ${Uri.encode(backgroundId)}"
        val error = ErrorCodeException(errorMessage, unwrapCause(e))
        ErrorReporter.ADS.report(
            exception = error,
            message = { errorMessage },
        )
        dispatchEvent(ErrorEvent(error, EventMeta.JS))
    }
}
