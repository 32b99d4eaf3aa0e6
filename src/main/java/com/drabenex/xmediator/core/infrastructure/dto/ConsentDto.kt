package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.consent.Consent2
import com.google.gson.annotations.SerializedName

class ConsentDto(
    @SerializedName("has_user_consent") val hasUserConsent: Boolean?,
    @SerializedName("do_not_sell") val doNotSell: Boolean?,
    @SerializedName("is_child_directed") val isChildDirected: Boolean?,
    @SerializedName("gdpr_applies") val gdprApplies: Int?,
    @SerializedName("tc_string") val tcString: String?,
    @SerializedName("usp_string") val uspString: String?,
    @SerializedName("addtl_consent") val addtlConsent: String?,
) {
    companion object {
        fun from(consent: Consent2) = ConsentDto(
            consent.information.hasUserConsent,
            consent.information.doNotSell,
            consent.information.isChildDirected,
            consent.data.gdprApplies,
            consent.data.tcString,
            consent.data.uspString,
            consent.data.addtlConsent,
        )
    }
}
