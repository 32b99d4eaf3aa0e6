/*
 * Answers whether the decoded consent data grants consent to a given vendor id, returning null
 * when no data is set or decoding fails.
 */
package com.drabenex.xmediator.consent.infrastructure

import com.drabenex.xmediator.consent.consent
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.iabtcf.decoder.TCString
import com.iabtcf.exceptions.TCStringDecodeException

internal class VendorConsentChecker {

    var consentData: TCString? = null

    /**
     * Reading vendorConsent can throw TCStringDecodeException, so the exception is logged here and
     * mapped to null, the same result as having no data.
     */
    fun hasVendorConsent(adapterId: Int): Boolean? = try {
        consentData?.vendorConsent?.contains(adapterId)
    } catch (e: TCStringDecodeException) {
        XMediatorLogger.error(Category.consent) {
            "Error decoding consent: $e"
        }
        null
    }
}
