/*
 * Holds one interstitial adapter wrapper as an immutable data value.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class InterstitialParams(val interstitial: InterstitialAdapterWrapper)
