/*
 * Follows the same flow as loadFile but fetches by URL, passing the source before the session, and
 * wraps failures in UrlLoadFailureException before dispatching a RESOURCE_LOAD ErrorEvent.
 */
package com.braviria.internal

import kotlinx.coroutines.withContext

internal suspend fun AdsViewModel.loadUrl(src: String) {

    try {
        val session = requireNotNull(sessionHolder.current())
        val loader = contentRepository.remoteLoader
        val file = withContext(ioDispatcher) { loader.fetchUrl(src, session) }

        fileHandler.onFileLoaded(file)
    } catch (e: Exception) {
        // Unlike loadFile, the source goes into this message unencoded.
        val message = "Couldn't load Url: $src"
        val exception = UrlLoadFailureException(message, e.unwrapCancellationException()).also {
            ErrorReporter.ADS.error(it) { message }
        }
        dispatchEvent(ErrorEvent(exception, ErrorKind.RESOURCE_LOAD))
    }
}
