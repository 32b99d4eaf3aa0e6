/*
 * When invoked, reports a click to the holder's callback, passing along the holder's event.
 */
package com.braviria.internal

internal class AdClickedCallback(private val adEvent: AdEventHolder) : Function0<Unit> {
    override fun invoke() {
        adEvent.callback.onAdClicked(adEvent.event)
    }
}
