/*
 * Assembles the initialization request from session, user properties, device, app status, consent
 * and lifetime stats, all gathered at build time. build reads each provider once per call and logs
 * which IAB consent fields are present before returning the request. The companion's private
 * extension properties pull the four consent fields out of Consent2.data, and each log helper does
 * nothing when its field is null.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.domain.consent.Consent2
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest2
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.domain.tracking.GlobalStatService
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatusProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * All collaborators are injected, and the two flags are fixed for the factory's lifetime, so every
 * request it builds carries the same values.
 */
class InitializationRequestFactory(
    private val gdprEnabled: Boolean,
    private val testMode: Boolean,
    private val appDetails: AppDetails,
    private val deviceProvider: DeviceProvider,
    private val appStatusProvider: AppStatusProvider,
    private val consentRepository: ConsentRepository,
    private val userPropertiesService: UserPropertiesServiceWrapper,
    private val sessionManager: SessionManager,
    private val globalStatsReporter: GlobalStatService,
) {

    /**
     * supportedNetworks goes into placementIds as is, so a null set yields a null field in the
     * request.
     */
    suspend fun build(supportedNetworks: Set<String>?): InitializationRequest2 {
        val sessionId = sessionManager.session.id
        val userProperties = userPropertiesService.getUserProperties()
        val deviceInfo = deviceProvider.get()
        val appStatus = appStatusProvider.get()

        // The same consent object is both logged and placed in the request, so the logged values
        // match what is sent.
        val consent = consentRepository.get()

        // Each call logs at info only that a field is present and at debug its contents; a null
        // field logs nothing.
        consent.logGdprApplies()
        consent.logTcString()
        consent.logUspPrivacy()
        consent.logAddtlConsent()

        return InitializationRequest2(
            sessionId = sessionId,
            test = gdprEnabled,
            verbose = testMode,
            userProperties = userProperties,
            placementIds = supportedNetworks,
            app = appDetails,
            device = deviceInfo,
            appStatus = appStatus,
            consent = consent,
            lifetime = globalStatsReporter.getStatsReport()
        )
    }

    companion object {
        /**
         * Shortcuts over Consent2.data so the log helpers below can null-check each field with a
         * safe call.
         */
        private val Consent2.addtlConsent: String? get() = data.addtlConsent
        private val Consent2.tcString : String? get() = data.tcString
        private val Consent2.uspString: String? get() = data.uspString
        private val Consent2.gdprApplies: Int? get() = data.gdprApplies
        /**
         * Info messages name the field without its value, so consent contents appear only at debug
         * level.
         */
        private val gdprAppliesPrintToLog: String get() = "IABTCF_gdprApplies is present"
        private val tcStringPrintToLog: String get() = "IABTCF_TCString is present"
        private val uspStringPrintToLog:String get() = "IABUSPrivacy_String is present"
        private val addtlConsentPrintToLog:String get() = "IABTCF_AddtlConsent is present"
        /**
         * Debug messages include the raw value, e.g. gdprApplies 1 gives "IABTCF_gdprApplies
         * contents: 1".
         */
        private fun gdprAppliesLogD(gdprApplies: Int): String = "IABTCF_gdprApplies contents: $gdprApplies"
        private fun tcStringLogD(tcString: String): String = "IABTCF_TCString contents: $tcString"
        private fun uspStringLogD(uspString: String): String = "IABUSPrivacy_String contents: $uspString"
        private fun addtlConsentLogD(addtlConsent: String): String = "IABTCF_AddtlConsent contents: $addtlConsent"

        /**
         * Returns Unit when the field is present and null when absent; build ignores the result.
         */
        private fun Consent2.logGdprApplies() = gdprApplies?.let { gdprApplies ->
            XMediatorLogger.info(Category.initialization) { gdprAppliesPrintToLog }
            XMediatorLogger.debug(Category.initialization) { gdprAppliesLogD(gdprApplies) }
        }
        private fun Consent2.logTcString() = tcString?.let { tcString ->
            XMediatorLogger.info(Category.initialization) { tcStringPrintToLog }
            XMediatorLogger.debug(Category.initialization) { tcStringLogD(tcString) }
        }
        private fun Consent2.logUspPrivacy() = uspString?.let { uspPrivacy ->
            XMediatorLogger.info(Category.initialization) { uspStringPrintToLog }
            XMediatorLogger.debug(Category.initialization) { uspStringLogD(uspPrivacy) }
        }
        private fun Consent2.logAddtlConsent() = addtlConsent?.let { addtlConsent ->
            XMediatorLogger.info(Category.initialization) { addtlConsentPrintToLog }
            XMediatorLogger.debug(Category.initialization) { addtlConsentLogD(addtlConsent) }
        }
    }
}
