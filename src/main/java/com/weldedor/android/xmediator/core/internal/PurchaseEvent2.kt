package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * Purchase specific event properties model.
 *
 * @property amount The purchase amount (monetary value).
 * @property currency The currency code.
 * @property sku The product SKU (optional).
 * @property productName The product name (optional).
 */
internal class PurchaseEvent2(
    @SerializedName("id")
    private val eventId: String,
    @SerializedName("session_id")
    private val sessionId: String,
    @SerializedName("event_timestamp")
    private val eventTimestamp: Long,
    @SerializedName("amount")
    private val amount: Double,
    @SerializedName("currency")
    private val currency: String,
    @SerializedName("sku")
    private val sku: String?,
    @SerializedName("name")
    private val productName: String?,
)
