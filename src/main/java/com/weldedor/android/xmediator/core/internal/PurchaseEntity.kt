package com.weldedor.android.xmediator.core.internal

/**
 * usdAmount, sku and name are optional. amount is in the given currency.
 */
data class PurchaseEntity(
    val id: String,
    val sessionId: String,
    val date: Long,
    val amount: Double,
    val currency: String,
    val usdAmount: Double?,
    val sku: String?,
    val name: String?
)
