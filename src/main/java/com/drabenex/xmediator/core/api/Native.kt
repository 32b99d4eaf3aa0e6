package com.drabenex.xmediator.core.api

/**
 * The native ad format. Here only its sizes, by which the ad repository keys its native spots
 * (internal NativeSizeHolder); the format's load and show belong to the façade.
 */
class Native {
    enum class Size { STANDARD, COMPACT }
}
