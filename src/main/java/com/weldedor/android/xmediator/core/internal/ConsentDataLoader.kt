/*
 * Builds the InitializationRequest sent at SDK start, combining fixed debug and test flags with
 * fresh snapshots of session, user properties, device info, app state, consent, SDK events and
 * times. While consent is loaded, each of six consent fields that is present is logged under the
 * consent category. Each present field gets an info line saying it exists and a debug line with
 * its raw value. A field that is null produces no log output at all.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

internal class ConsentDataLoader(
    private val isDebugMode: Boolean,
    private val isTestMode: Boolean,
    private val adSettings: AppDetails,
    private val consentSource: EventBuilder,
    private val adStore: AdMarker,
    private val loader: ConsentProvider,
    private val userProperties: UserPropertiesManager,
    private val requestConfig: SessionManager2,
    private val eventBus: IngestionTracker,
    private val timeSource: AdLoaderSource,
    private val abTestService: ABTestService
) {

    /**
     * Consent is loaded once; also logs that object and passes the same instance on, so the
     * request carries exactly what was logged.
     */
    @Suppress("LongMethod")
    suspend fun loadConsent(): InitializationRequest {
        return InitializationRequest(
            sessionId = requestConfig.currentSession.name,
            debugMode = isDebugMode,
            testMode = isTestMode,
            userProperties = userProperties.userProperties.get(),
            appDetails = adSettings,
            deviceInfo = consentSource.build(),
            appState = adStore.createSnapshot(),
            consent = loader.load().also { consent ->
                consent.run {
                    // The call order only fixes the order of the log lines, since each call checks
                    // its own field independently of the others.
                    logGdprApplies(this)
                    logTcString(this)
                    logGppString(this)
                    logAddtlConsent(this)
                    logGppSectionId(this)
                    logUsPrivacy(this)
                }
            },
            sdkInfo = eventBus.createSnapshot(IngestionEventType.SDK_EVENT),
            sourceTimes = timeSource.currentState(),
            debugging = abTestService.debugging
        )
    }

    companion object {

        /**
         * A getter, so Category.consent is read on each access rather than held in a field.
         */
        private val tag: Category
            get() = Category.consent

        /**
         * Logs only when gdprApplies is non-null. The info message goes in as a function reference
         * and the debug message as a lambda, so each text is produced only when the logger invokes
         * it.
         */
        fun logGdprApplies(consent: EnrichedConsent) {
            consent.cmpConsent.gdprApplies?.let { gdprApplies ->
                XMediatorLogger.run {
                    info(tag, ::gdprAppliesPresentMessage)
                    debug(tag) { gdprAppliesContentsMessage(gdprApplies) }
                }
            }
        }

        /**
         * Same pattern for the TC string; the debug line prints the whole string value.
         */
        fun logTcString(consent: EnrichedConsent) {
            consent.cmpConsent.tcString?.let { tcString ->
                XMediatorLogger.run {
                    info(tag, ::tcStringPresentMessage)
                    debug(tag) { describeTcString(tcString) }
                }
            }
        }

        /**
         * Same pattern for the GPP string, with its raw value in the debug line.
         */
        fun logGppString(consent: EnrichedConsent) {
            consent.cmpConsent.gppString?.let { gppString ->
                XMediatorLogger.run {
                    info(tag, ::gppStringPresentMessage)
                    debug(tag) { describeGppString(gppString) }
                }
            }
        }

        /**
         * Same pattern for the additional consent string.
         */
        fun logAddtlConsent(consent: EnrichedConsent) {
            consent.cmpConsent.addtlConsent?.let { addtlConsent ->
                XMediatorLogger.run {
                    info(tag, ::addtlConsentPresentMessage)
                    debug(tag) { describeAddtlConsent(addtlConsent) }
                }
            }
        }

        /**
         * Same pattern for the GPP section id, which is handled as a String.
         */
        fun logGppSectionId(consent: EnrichedConsent) {
            consent.cmpConsent.gppSectionId?.let { gppSectionId ->
                XMediatorLogger.run {
                    info(tag, ::gppSectionIdPresentMessage)
                    debug(tag) { describeGppSectionId(gppSectionId) }
                }
            }
        }

        /**
         * Same pattern for the US privacy string, read from usPrivacyString.
         */
        fun logUsPrivacy(consent: EnrichedConsent) {
            consent.cmpConsent.usPrivacyString?.let { usPrivacyString ->
                XMediatorLogger.run {
                    info(tag, ::uspStringPresentMessage)
                    debug(tag) { describeUspString(usPrivacyString) }
                }
            }
        }

        /**
         * Each log function above pairs with two builders here: one fixed text saying the field is
         * present and one that interpolates the raw value.
         */
        private fun uspStringPresentMessage() = "IABUSPrivacy_String is present"

        private fun describeUspString(usPrivacyString: String): String {
            return "IABUSPrivacy_String contents: $usPrivacyString"
        }

        private fun gppSectionIdPresentMessage() = "IABGPP_gppSectionId is present"

        private fun describeGppSectionId(gppSectionId: String): String {
            return "IABGPP_gppSectionId contents: $gppSectionId"
        }

        private fun gppStringPresentMessage() = "IABGPP_gppString is present"

        private fun describeGppString(gppString: String): String {
            return "IABGPP_gppString contents: $gppString"
        }

        private fun tcStringPresentMessage() = "IABTCF_TCString is present"

        private fun describeTcString(tcString: String): String {
            return "IABTCF_TCString contents: $tcString"
        }

        private fun gdprAppliesPresentMessage() = "IABTCF_gdprApplies is present"

        /**
         * gdprApplies is the only Int field here, so it is printed as a decimal number, e.g. 1
         * gives "IABTCF_gdprApplies contents: 1".
         */
        private fun gdprAppliesContentsMessage(gdprApplies: Int) =
            "IABTCF_gdprApplies contents: $gdprApplies"

        private fun addtlConsentPresentMessage() = "IABTCF_AddtlConsent is present"

        private fun describeAddtlConsent(addtlConsent: String) =
            "IABTCF_AddtlConsent contents: $addtlConsent"
    }
}
