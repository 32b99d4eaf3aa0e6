/*
 * When invoked, tells the holder's callback that the ad finished, passing along the holder's
 * event.
 */
package com.braviria.internal

internal class AdFinishedCallback(private val adEvent: AdEventHolder) : Function0<Unit> {
    override fun invoke() {
        adEvent.callback.onAdFinished(adEvent.event)
    }
}
