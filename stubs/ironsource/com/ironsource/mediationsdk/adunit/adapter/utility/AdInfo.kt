/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): ad info of its
 * mediation API.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility

class AdInfo(val auctionId: String?, val adNetwork: String?, val revenue: Double?) {
    fun getEcpm(): Float = ((revenue ?: 0.0) * 1000).toFloat()

    fun isInvalid(): Boolean = auctionId.isNullOrEmpty()

    override fun toString() = "AdInfo(auctionId=$auctionId, adNetwork=$adNetwork, revenue=$revenue)"
}
