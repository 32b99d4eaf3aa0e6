package com.braviria.internal

/**
 * Privacy values handed over by the mediation that runs this SDK. They are sent with each request
 * and offered to the ad template.
 */
internal object MediationSettings {
    @Volatile
    var consent: Boolean? = null

    @Volatile
    var consentString: String? = null

    @Volatile
    var usPrivacyConsentString: String? = null

    @Volatile
    var tcfGdprApplies: Boolean? = null

    @Volatile
    var isAgeRestrictedUser: Boolean = false
}
