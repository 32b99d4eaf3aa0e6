package com.drabenex.xmediator.core.api.entities

/**
 * How the SDK starts: test and verbose modes, the app's own version, the user and the consent.
 */
class InitSettings @JvmOverloads constructor(
    val test: Boolean = false,
    val verbose: Boolean = false,
    val clientVersion: String? = null,
    val userProperties: UserProperties = UserProperties(),
    val consentInformation: ConsentInformation? = null,
    val placementIds: Set<String>? = null,
) {
    class Builder {
        private var test = false
        private var verbose = false
        private var clientVersion: String? = null
        private var userProperties = UserProperties()
        private var consentInformation: ConsentInformation? = null

        fun setTest(test: Boolean) = apply { this.test = test }
        fun setVerbose(verbose: Boolean) = apply { this.verbose = verbose }
        fun setClientVersion(clientVersion: String?) = apply { this.clientVersion = clientVersion }
        fun setUserProperties(userProperties: UserProperties) = apply { this.userProperties = userProperties }
        fun setConsentInformation(consentInformation: ConsentInformation?) = apply { this.consentInformation = consentInformation }
        fun build() = InitSettings(test, verbose, clientVersion, userProperties, consentInformation)
    }
}
