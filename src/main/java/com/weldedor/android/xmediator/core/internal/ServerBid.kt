/*
 * Wraps a bid's parameters as an untyped key-value map.
 */
package com.weldedor.android.xmediator.core.internal

internal data class ServerBid(
    val params: Map<*, *>
)
