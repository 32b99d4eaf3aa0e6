/*
 * Answers consent queries from a ConsentState, switching to the enriched consent repository when a
 * feature toggle is on and no TC string is stored. The choice is made on every call, so a TC
 * string that arrives later switches answers back to the decoded state.
 */
package com.drabenex.xmediator.consent

import com.drabenex.xmediator.consent.domain.ConsentSource
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class ConsentProvider(private val consentResolver: ConsentState, private val cmpEnrichedConsentRepository: ConsentRepository) :
    ConsentSource {

    override fun getTcString(): String? {
        return consentResolver.tcString.get()
    }

    override fun getConsentVersion(): Int {
        // Example: with the toggle on and no TC string, economic area "eea" gives 1, any other
        // area gives 0 and a null area gives -1; otherwise the stored GDPR status is returned.
        val useEnrichedConsent = XMediatorToggles.gdprAppliesByEconomicAreaEnabled && consentResolver.tcString.get() == null
        return if (useEnrichedConsent) {
            cmpEnrichedConsentRepository.getEnrichedConsent().economicArea?.let {
                if (it == "eea") 1 else 0
            } ?: -1
        } else {
            consentResolver.gdprStatus.get()
        }
    }

    override fun getUsPrivacy(): String? {
        return consentResolver.usPrivacyString.get()
    }

    override fun getGppString(): String? {
        return consentResolver.acString.get()
    }

    override fun getBoolean(partnerId: Int): Boolean? {
        // The enriched path returns the same hasUserConsent value for every partnerId.
        val useEnrichedConsent = XMediatorToggles.hasConsentByHasUserConsentEnabled && consentResolver.tcString.get() == null
        return if (useEnrichedConsent) {
             cmpEnrichedConsentRepository.getEnrichedConsent().consent.hasUserConsent
        } else {
            // Otherwise partnerId is matched as a string against the vendor IDs parsed from the AC
            // string, giving null when none were parsed.
            consentResolver.acConsentDecoder.vendorIds?.contains(partnerId.toString())
        }
    }

    override fun hasConsent(partnerId: Int): Boolean? {
        val useEnrichedConsent = XMediatorToggles.hasConsentByHasUserConsentEnabled && consentResolver.tcString.get() == null
        return if (useEnrichedConsent) {
            cmpEnrichedConsentRepository.getEnrichedConsent().consent.hasUserConsent
        } else {
            consentResolver.tcConsentDecoder.hasVendorConsent(partnerId)
        }
    }
}
