/*
 * Builder for the remote-config section of the privacy config, recording whether remote config is
 * required and how long to wait for it.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyRemoteConfigRequirement

internal class RemoteConfigSectionBuilder : MRGSPrivacyConfig.RemoteConfigSection.Builder() {
    /**
     * Without setter calls the section defaults to 10 seconds and an OPTIONAL requirement.
     */
    internal var timeoutSeconds: Double = 10.0
    internal var requirement: MRGSPrivacyRemoteConfigRequirement = MRGSPrivacyRemoteConfigRequirement.OPTIONAL

    override fun setRequirement(requirement: MRGSPrivacyRemoteConfigRequirement): MRGSPrivacyConfig.RemoteConfigSection.Builder {
        // Returns itself so calls can be chained; values are stored as given, without validation.
        this.requirement = requirement; return this
    }

    override fun setTimeoutSeconds(timeoutSeconds: Double): MRGSPrivacyConfig.RemoteConfigSection.Builder {
        this.timeoutSeconds = timeoutSeconds; return this
    }
}
