/*
 * Supplies an interstitial error log string lazily, built from the AdError only when invoked.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.AdError

internal class InterstitialAdErrorMessage(private val error: AdError) : () -> String {
    override fun invoke(): String =
        error.toErrorLog()
}
