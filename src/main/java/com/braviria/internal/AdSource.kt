package com.braviria.internal

/**
 * Ad format; [code] is the adType the server is asked for.
 */
internal enum class AdSource(val code: Int) {
    REWARDED(1),
    INTERSTITIAL(2),
    BANNER(3),
}
