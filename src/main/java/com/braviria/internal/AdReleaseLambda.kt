/*
 * Releases the receiver's delegate when invoked, and does nothing while no delegate is set.
 */
package com.braviria.internal

import com.braviria.internal.ads.AdResultReceiver

internal class AdReleaseLambda(
    val iceRewardedAd: AdResultReceiver,
) : Function0<Unit> {
    override fun invoke() {
        iceRewardedAd.delegate?.release()
    }
}
