package com.weldedor.android.xmediator.core.internal

/**
 * Represents a client-side bidding response.
 */
internal data class ClientBid(val ecpm: Float?, val params: Map<String, Any?>)
