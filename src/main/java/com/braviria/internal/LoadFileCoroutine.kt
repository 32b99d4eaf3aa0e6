/*
 * Fetches a file for the current session on the IO dispatcher and hands it to the file handler;
 * any exception is wrapped, logged and dispatched as a RESOURCE_LOAD ErrorEvent instead of
 * rethrown.
 */
package com.braviria.internal

import android.net.Uri
import kotlinx.coroutines.withContext

internal suspend fun AdsViewModel.loadFile(src: String) {

    try {
        // A null session throws here and so takes the error path.
        val session = requireNotNull(sessionHolder.current())
        val loader = contentRepository.remoteLoader
        val file = withContext(ioDispatcher) { loader.fetchFile(session, src) }

        fileHandler.onFileLoaded(file)
    } catch (e: Exception) {
        val message = "Couldn't load file: ${Uri.encode(src)}"
        val exception = LoadFailureException(message, e.unwrapCancellationException()).also {
            ErrorReporter.ADS.error(it) { message }
        }
        dispatchEvent(ErrorEvent(exception, ErrorKind.RESOURCE_LOAD))
    }
}
