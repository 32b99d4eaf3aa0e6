package com.drabenex.xmediator.core.infrastructure.repositories

/**
 * Keeps prebid partner names in memory, replacing the whole list on each setPartners and returning
 * it as stored.
 */
class PrebidPartnerRepositoryDefault : PrebidPartnerRepository {

    private var partners: List<String> = listOf()

    override fun setPartners(partners: ArrayList<String>) {
        this.partners = partners
    }

    override fun getPartners(): List<String> {
        return partners
    }
}
