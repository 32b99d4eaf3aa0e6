/*
 * Forwards consent settings to the BidMachine SDK, from a ConsentConfiguration or a Consent; each
 * null field is skipped, so no SDK call is made for it.
 */
package com.drabenex.xmediator.mediation.stack.utils

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.mediation.stack.entities.Consent

import io.bidmachine.BidMachine

internal object Stack {

    fun apply(consentConfiguration: ConsentConfiguration) {
        applyConsent(
            Consent(
                consentConfiguration.hasUserConsent,
                consentConfiguration.doNotSell,
                consentConfiguration.isChildDirected,
                consentConfiguration.economicArea?.value
            )
        )
    }

    fun applyConsent(consent: Consent) {
        // Region is applied only when user consent is known: area "eea" sets GDPR subject true,
        // any other area false, and a null area skips it.
        consent.hasUserConsent?.let {
            consent.economicArea?.let { area ->
                BidMachine.setSubjectToGDPR(area == "eea")
            }
            BidMachine.setConsentConfig(it, null)
        }
        consent.doNotSell?.let { doNotSell ->
            // US privacy string carrying the opt-out flag
            BidMachine.setUSPrivacyString(
                if (doNotSell) "1-Y-" else "1-N-"
            )
        }
        consent.isChildDirected?.let {
            BidMachine.setCoppa(it)
        }
    }
}
