package com.drabenex.xmediator.core.infrastructure.repositories

import com.google.gson.annotations.SerializedName

/**
 * DTO for deserializing mediation network mapping entries.
 */
class MediationNetworkMappingSerializable(

    @SerializedName("name")
    val name: String,

    @SerializedName("networks")
    val networks: Map<String, String>
)
