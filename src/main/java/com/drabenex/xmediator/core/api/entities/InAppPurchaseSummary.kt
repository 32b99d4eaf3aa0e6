package com.drabenex.xmediator.core.api.entities

/**
 * What the user has bought in the app so far.
 */
data class InAppPurchaseSummary(val count: Int, val totalAmount: Double, val currency: String)
