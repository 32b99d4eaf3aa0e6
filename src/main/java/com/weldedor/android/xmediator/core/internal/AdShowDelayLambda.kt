/*
 * Delays the next fullscreen ad show: invoke logs the wait, suspends for delayMillis, then runs
 * ShowAdBlock on the ad source's dispatcher context.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class AdShowDelayLambda(private val delayMillis: Long, private val adSource: IafFullscreenLoadable, private val adController: AdShowController) {
    companion object {
        /**
         * A null delay shows up as "null" in the message.
         */
        fun waitingMessage(delayMillis: Long?) = "Waiting ${delayMillis}ms before showing next ad"
    }

    suspend operator fun invoke() {
        AppLogger.info("IAFFullscreenLoadable") { waitingMessage(delayMillis) }
        delay(delayMillis)
        withContext(adSource.dispatchers.context.value) {
            ShowAdBlock(adSource, adController).invoke()
        }
    }
}
