/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): ad info of its
 * mediation API.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility

class AdInfo @JvmOverloads constructor(
    val auctionId: String?,
    val adNetwork: String?,
    val revenue: Double?,
    val adUnit: String? = null,
    val country: String? = null,
    val ab: String? = null,
    val segmentName: String? = null,
    val instanceName: String? = null,
    val instanceId: String? = null,
    val precision: String? = null,
    val encryptedCPM: String? = null,
    val lifetimeRevenue: Double? = null,
) {
    fun getEcpm(): Float = ((revenue ?: 0.0) * 1000).toFloat()

    fun isInvalid(): Boolean = auctionId.isNullOrEmpty()

    override fun toString() = "AdInfo(auctionId=$auctionId, adNetwork=$adNetwork, revenue=$revenue)"
}
