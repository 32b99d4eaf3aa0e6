/*
 * Holds one snapshot of privacy signals: the GDPR flag, the TC, AC, US privacy and GPP strings,
 * consent information and the CMP automation result.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult

internal data class Consent(
    val gdprApplies: Int?,
    val tcString: String?,
    val acString: String?,
    val usPrivacyString: String?,
    val gppString: String?,
    val gppSectionId: String?,
    val consentInformation: ConsentInformation,
    val cmpAutomationResult: CMPAutomationResult?,
) {
    companion object {
        /**
         * Builds a placeholder in which every nullable field is null. consentInformation cannot be
         * null, so it gets a ConsentInformation made of three nulls.
         */
        fun notAvailable(): Consent = Consent(
            gdprApplies = null,
            tcString = null,
            acString = null,
            usPrivacyString = null,
            gppString = null,
            gppSectionId = null,
            consentInformation = ConsentInformation(null, null, null),
            cmpAutomationResult = null,
        )
    }
}
