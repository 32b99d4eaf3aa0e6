package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult

/**
 * The consent sent with each request: what the app set, the IAB strings a CMP stored, and the last
 * CMP automation result.
 */
data class Consent2(
    val information: ConsentInformation,
    val data: ConsentData,
    internal val cmpResult: CMPAutomationResult? = null,
)

/**
 * The IAB values a CMP keeps in the default shared preferences; each is null when absent.
 */
data class ConsentData(
    val gdprApplies: Int? = null,
    val tcString: String? = null,
    val uspString: String? = null,
    val addtlConsent: String? = null,
)
