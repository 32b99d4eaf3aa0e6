/*
 * A no-argument function that, when run, reports the stored ad as loaded to its callback.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback

internal class AdLoadedNotifier(private val callback: AdLoadCallback, private val advert: AbstractAd) : () -> Unit {
    override fun invoke() {
        callback.onAdLoaded(advert)
    }
}
