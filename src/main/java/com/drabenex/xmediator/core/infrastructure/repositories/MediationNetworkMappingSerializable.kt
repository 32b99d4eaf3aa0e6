package com.drabenex.xmediator.core.infrastructure.repositories

import w9.c_2

/**
 * DTO for deserializing mediation network mapping entries.
 */
class MediationNetworkMappingSerializable(

    @c_2("name")
    val name: String,

    @c_2("networks")
    val networks: Map<String, String>
)
