/*
 * Decides whether a URL falls under the circuit breaker. Every URL does unless the waterfall-only
 * toggle is on.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import okhttp3.HttpUrl

// Waterfall endpoints
private val waterfallPaths = setOf("xmediator/waterfall", "xmediator/waterfall/next")

internal fun isWaterfallCircuitBreakerUrl(url: HttpUrl): Boolean {
    if (XMediatorToggles.isGlobalCircuitBreakerWaterfallOnlyEnabled) {
        // True when url.b() contains either listed path as a substring.
        return waterfallPaths.any { url.b().contains(it) }
    }

    return true
}
