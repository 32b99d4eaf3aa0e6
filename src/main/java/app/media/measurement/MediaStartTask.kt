/*
 * Runnable that, when measurer.j() returns a non-null value, calls start on it with duration
 * divided by 1000 (2500 becomes 2.5) and volume; any exception is logged as a warning, not thrown.
 */
package app.media.measurement

import io.bidmachine.ads.networks.adaptiverendering.measurer.OMVideoMeasurer

import logging.ErrorLogger

class MediaStartTask(val measurer: OMVideoMeasurer, val duration: Float, val volume: Float) :
    Runnable {
    override fun run() {
        runCatching {
            val mediaEvents = measurer.j()
            if (mediaEvents != null) {
                mediaEvents.start(duration / 1000F, volume)
                measurer.o("onMediaStarted")
            }
        }.onFailure {
            ErrorLogger.logWarningThrowable(it)
        }
    }
}
