/*
 * Fixed-value remote-config section for MRGSPrivacyConfig that returns the requirement and timeout
 * in seconds it was constructed with.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyRemoteConfigRequirement

internal class RemoteConfigTimeoutSection(
    private val timeoutSeconds: Double,
    private val requirement: MRGSPrivacyRemoteConfigRequirement,
) : MRGSPrivacyConfig.RemoteConfigSection() {
    override fun getRequirement() = requirement
    override fun getTimeoutSeconds() = timeoutSeconds
}
