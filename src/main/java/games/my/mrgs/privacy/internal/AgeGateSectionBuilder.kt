package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyConfig

/**
 * Age gate settings as the app gives them; null means not set.
 */
internal class AgeGateSectionBuilder : MRGSPrivacyConfig.AgeGateSection.Builder() {
    internal var enabled: Boolean? = null
    internal var minimumAge: Int? = null
    internal var requestTimeout: Double? = null

    override fun setEnabled(enabled: Boolean?): MRGSPrivacyConfig.AgeGateSection.Builder = apply { this.enabled = enabled }

    override fun setMinimumAgeForAppAccess(minimumAgeForAppAccess: Int?): MRGSPrivacyConfig.AgeGateSection.Builder =
        apply { this.minimumAge = minimumAgeForAppAccess }

    override fun setRequestTimeoutSeconds(requestTimeoutSeconds: Double?): MRGSPrivacyConfig.AgeGateSection.Builder =
        apply { this.requestTimeout = requestTimeoutSeconds }
}
