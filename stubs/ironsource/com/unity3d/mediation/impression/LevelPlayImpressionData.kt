/*
 * Stand-in for the ironSource SDK's LevelPlay API (see com/unity3d/mediation/LevelPlay.kt):
 * impression data.
 */
package com.unity3d.mediation.impression

class LevelPlayImpressionData(
    val auctionId: String?,
    val adFormat: String?,
    val adNetwork: String?,
    val revenue: Double?,
    val precision: String?,
    val mediationAdUnitId: String?,
) {
    override fun toString() = "LevelPlayImpressionData(auctionId=$auctionId, adFormat=$adFormat, adNetwork=$adNetwork, revenue=$revenue)"
}

fun interface LevelPlayImpressionDataListener {
    fun onImpressionSuccess(impressionData: LevelPlayImpressionData)
}
