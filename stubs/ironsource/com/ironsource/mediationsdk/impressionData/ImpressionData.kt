/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): impression
 * data of its mediation API.
 */
package com.ironsource.mediationsdk.impressionData

class ImpressionData(
    val auctionId: String?,
    val adFormat: String?,
    val adNetwork: String?,
    val revenue: Double?,
    val precision: String?,
    val instanceId: String? = null,
    val instanceName: String? = null,
    val adUnit: String? = null,
    val placement: String? = null,
    val segmentName: String? = null,
    val lifetimeRevenue: Double? = null,
    val ab: String? = null,
    val country: String? = null,
    val encryptedCPM: String? = null,
) {
    override fun toString() = "ImpressionData(auctionId=$auctionId, adFormat=$adFormat, adNetwork=$adNetwork, revenue=$revenue)"
}

fun interface ImpressionDataListener {
    fun onImpressionSuccess(data: ImpressionData?)
}
