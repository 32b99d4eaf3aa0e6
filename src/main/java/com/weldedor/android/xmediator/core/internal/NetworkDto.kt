/*
 * Gson fills in a network name and its network map, and toNetwork copies both into a
 * MediationNetworkMapping.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

@Suppress("detekt:UnnecessaryDataClass")
internal class NetworkDto {
    @SerializedName("name")
    private lateinit var name: String

    @SerializedName("networks")
    private lateinit var networks: Map<String, String>

    /**
     * Throws UninitializedPropertyAccessException if the JSON lacked name or networks.
     */
    fun toNetwork(): MediationNetworkMapping = MediationNetworkMapping(
        name = name,
        networks = networks,
    )
}
