/*
 * Gson-mapped bid partner entry that reads the JSON keys id, name and params, which toBidPartner
 * copies into the domain BidPartner.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.initialization.entities.BidPartner
import com.google.gson.annotations.SerializedName

internal data class BidPartnerDto(
    @SerializedName("id")
    private var partnerId: String,
    @SerializedName("name")
    private var partnerName: String,
    @SerializedName("params")
    private var params: Map<String, Any?>,
) {
    /**
     * Arguments are passed positionally in id, name, params order.
     */
    fun toBidPartner(): BidPartner = BidPartner(partnerId, partnerName, params)

    override fun toString() = "BidPartnerDto(id=$partnerId, name=$partnerName, params=$params)"
}
