/*
 * Holds one sampling list per ad format; null means no list, which differs from an empty list.
 */
package com.weldedor.android.xmediator.core.internal

internal data class EventsSampling(
    val banner: List<Sampling20>?,
    val interstitial: List<Sampling20>?,
    val rewarded: List<Sampling20>?,
    val appOpen: List<Sampling20>?,
    val native: List<Sampling20>?
)
