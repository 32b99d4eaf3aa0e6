/*
 * Gson-mapped in-app product read from the short JSON keys sku, pc, usd and unc, where only sku
 * and unc are declared nullable.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class InAppProductDto(
    @SerializedName("sku")
    private val sku: String?,

    @SerializedName("pc")
    private val priceCents: Int,

    @SerializedName("usd")
    private val priceUsd: Double,

    @SerializedName("unc")
    private val unitCount: Int?,
)
