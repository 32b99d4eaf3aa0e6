package com.drabenex.xmediator.core.infrastructure.repositories

/**
 * The names of the partners that bid (client or server bidding) in this session.
 */
interface PrebidPartnerRepository {
    fun setPartners(partners: ArrayList<String>)

    fun getPartners(): List<String>
}
