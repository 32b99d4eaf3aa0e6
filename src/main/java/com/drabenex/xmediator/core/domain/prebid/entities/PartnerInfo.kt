package com.drabenex.xmediator.core.domain.prebid.entities

data class PartnerInfo(val id: String, val name: String)
