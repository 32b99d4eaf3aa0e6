/*
 * Supplies a rewarded-ad error log string lazily from the AdError.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.AdError

internal class RewardedAdErrorMessage(private val error: AdError) : () -> String {
    override fun invoke(): String =
        error.toErrorLog()
}
