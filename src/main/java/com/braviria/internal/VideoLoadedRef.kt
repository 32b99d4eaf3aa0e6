/*
 * Resets the fragment's player state, then points its video view at a loaded file. The next
 * prepare therefore reads the duration again and skips the seek. Any exception becomes a
 * PlayVideoException that is reported, sent as a content error event, and ends the fragment with
 * an error.
 */
package com.braviria.internal

import java.io.File

@Suppress("SwallowedException")
internal class VideoLoadedRef(
    private val receiver: AdFragment,
) : (File) -> Unit {

    override fun invoke(videoFile: File) {
        try {
            receiver.mediaPlayer = null
            receiver.duration = -1
            receiver.savedPosition = -1
            receiver.needsDuration.set(true)
            receiver.videoView.setVideoPath(videoFile.canonicalPath)
        } catch (e: Exception) {
            val message = e.message ?: e
            val info = "System couldn't show the content, cause: $message"
            val exception = PlayVideoException(info, e)
            ErrorReporter.ADS.report(exception, PlayVideoErrorMessage(info))
            receiver.viewModel.sendErrorEvent(ErrorEvent(exception, ErrorKind.CONTENT))
            receiver.finishWithError(exception)
        }
    }
}
