package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.initialization.entities.BiddingType
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * One mediated network of the init answer: the adapter class to create, its parameters, and how
 * its instances are priced.
 */
data class PartnerDto(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("classname") val classname: String,
    @SerializedName("params") val params: Map<String, Any>?,
    @SerializedName("bid_config") val bidConfig: LinkedHashMap<*, *>?,
    @SerializedName("init_timeout") val initTimeout: Long?,
    @SerializedName("early_init") val earlyInit: Boolean?,
    @SerializedName("mode") val mode: String?,
) {
    fun toPartner() = Partner(
        id = id,
        name = name,
        classname = classname,
        params = params.orEmpty(),
        bidConfig = bidConfig,
        initTimeout = initTimeout ?: 0L,
        earlyInit = earlyInit ?: true,
        mode = mode?.let { m -> BiddingType.values().firstOrNull { it.name == m.uppercase(Locale.US) } } ?: BiddingType.WATERFALL,
    )
}
