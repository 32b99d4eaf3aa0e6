/*
 * Turns each dao network row for one placement, queried with 4, into a map of network and cpm,
 * where cpm comes from ecpm.
 */
package com.weldedor.android.xmediator.core.internal

internal class NetworkCpmLoader(
    private val owner: CpmHistoryRepository,
    private val placement: String,
) {
    suspend fun load(): List<Map<String, Any?>> =
        owner.dao.getNetworks(placement, 4).map {
            mapOf("network" to it.network, "cpm" to it.ecpm)
        }
}
