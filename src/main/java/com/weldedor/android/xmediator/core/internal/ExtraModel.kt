/*
 * Gson-mapped record of an instance id, a first-loss price and notify parameters, which are null
 * when the key is absent.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class ExtraModel(
    @SerializedName("id") val instanceId: String,
    @SerializedName("first_loss_price")val firstLossPrice: Float,
    @SerializedName("notify_params") val notifyParams: Map<String, Any>?
) {
    /**
     * The log text uses other labels than the JSON keys.
     */
    override fun toString(): String =
        "DiscardedCachedInstanceDto(id=$instanceId, lossEcpm=$firstLossPrice, notifyParams=$notifyParams)"
}
