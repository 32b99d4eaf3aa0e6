/*
 * Bundles the app's consent information with the CMP consent and the optional economic area and
 * CMP automation result.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.consent.EconomicArea

internal data class EnrichedConsent(
    val consentInformation: ConsentInformation,
    val cmpConsent: CmpConsent,
    val economicArea: EconomicArea?,
    val cmpAutomationResult: CmpAutomationResult?
) {
    /**
     * Output is labelled `CMPEnrichedConsent` and lists all four fields; absent optional values
     * print as `null`.
     */
    override fun toString(): String {
        return "CMPEnrichedConsent(consentInformation=$consentInformation, cmpConsent=$cmpConsent, economicArea=$economicArea, cmpAutomationResult=$cmpAutomationResult)"
    }
}
