/*
 * Reads the stored consent values from the listener's preferences file, caches them in that
 * listener's atomic fields, then forwards each value that is set to a ConsentUpdater. Unset values
 * are skipped rather than sent as null, so the consumer keeps its earlier state for them.
 */
package com.drabenex.xmediator.consent.infrastructure

import com.drabenex.xmediator.consent.ConsentUpdater
import com.drabenex.xmediator.consent.consent
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class ConsentLastValuesUpdater(
    private val reader: SharedPreferencesConsentListener,
    private val consumer: ConsentUpdater,
) {

    fun update() {
        // Accessing preferences.value opens the file on first use, and a missing key gives null
        // here.
        reader.tcString.set(reader.preferences.value.getString(TC_STRING_ARGUMENT, null))
        reader.addtlConsent.set(reader.preferences.value.getString(AC_STRING_ARGUMENT, null))
        reader.uspString.set(reader.preferences.value.getString(US_PRIVACY_ARGUMENT, null))
        reader.gdprApplies.set(reader.preferences.value.getInt(GDPR_ARGUMENT, -1))

        reader.tcString.get()
            ?.let { tcString ->
                XMediatorLogger.debug(Category.consent) {
                    "Inform last TCString: $tcString"
                }
                consumer.setTcString(tcString)
            }
        reader.addtlConsent.get()
            ?.let { addtlConsent ->
                XMediatorLogger.debug(Category.consent) {
                    "Inform last ACString: $addtlConsent"
                }
                consumer.setAcString(addtlConsent)
            }
        reader.uspString.get()?.let { uspString ->
            XMediatorLogger.debug(Category.consent) {
                "Inform last USPrivacy: $uspString"
            }
            consumer.setUsPrivacyString(uspString)
        }

        // -1 is the default when the key is absent, so only a stored GDPR value reaches the
        // consumer; for example, a stored 0 is sent and a missing key is not.
        reader.gdprApplies.get()
            .takeIf { it != -1 }
            ?.let { gdprValue ->
                consumer.setGdprStatus(gdprValue)
            }
    }
}
