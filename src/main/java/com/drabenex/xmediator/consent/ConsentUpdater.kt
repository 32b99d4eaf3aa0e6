/*
 * Writes consent values delivered through ConsentListener into a ConsentState's atomic fields and
 * keeps its decoders in step with them.
 */
package com.drabenex.xmediator.consent

import com.drabenex.xmediator.consent.domain.ConsentListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.iabtcf.decoder.TCString

internal class ConsentUpdater(private val consentState: ConsentState) : ConsentListener {

    override fun setGdprStatus(value: Int) {
        consentState.gdprStatus.set(value)
    }

    override fun setTcString(value: String?) {
        consentState.tcString.set(value)
        if (value == null) {
            consentState.tcConsentDecoder.consentData = null
        } else {
            try {
                // If decoding throws, the raw TC string is still stored, but the decoder keeps its
                // previous data.
                consentState.tcConsentDecoder.consentData = TCString.decode(value)
            } catch (t: Throwable) {
                XMediatorLogger.error(Category.consent) { "Failed to decode TC string $value: ${t.message}" }
            }
        }
    }

    override fun setAcString(value: String?) {
        consentState.acString.set(value)
        if (value == null) {
            consentState.acConsentDecoder.consentString = null
        } else {
            // The first "~" part becomes the consent string, and for "1" or "2" the second part is
            // split on "." into vendor IDs; for example, "2~7.12" gives consent string "2" and
            // vendor IDs ["7", "12"].
            val split = value.split("~")
            if (split.isNotEmpty()) {
                consentState.acConsentDecoder.consentString = split[0]
                if (consentState.acConsentDecoder.consentString == "1" || consentState.acConsentDecoder.consentString == "2") {
                    if (split.size > 1 ) {
                        consentState.acConsentDecoder.vendorIds = split[1].split(".")
                    }
                }
            } else {
                XMediatorLogger.error(Category.consent) { "Invalid AC string: $value" }
            }
        }
    }

    override fun setUsPrivacyString(value: String?) {
        consentState.usPrivacyString.set(value)
    }
}
