package com.drabenex.xmediator.core.api.entities

/**
 * A purchase that the app reports to the SDK's event tracker: its amount in the given currency, and
 * the product's SKU and name when known.
 */
class PurchaseEvent(
    val amount: Double,
    val currency: String,
    val sku: String? = null,
    val name: String? = null,
)
