package com.drabenex.xmediator.core.api.entities

/**
 * The prices the bidders offered before a waterfall ran, keyed by network.
 */
data class PrebiddingResults(val bids: Map<String, Float?>)
