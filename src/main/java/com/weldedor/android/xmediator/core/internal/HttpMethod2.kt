package com.weldedor.android.xmediator.core.internal

/**
 * Abstract with no members; it serves only as a common type.
 *
 * The banner sizes of a [ValueWrapper] spot: phone, MREC, tablet and [AdaptiveSize]. Sealed, so
 * the `when`s over a banner spot's size stay exhaustive.
 */
sealed class HttpMethod2

data object BannerPrimary : HttpMethod2()

data object BannerSecondary : HttpMethod2()

data object BannerTertiary : HttpMethod2()
