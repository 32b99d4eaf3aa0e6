package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyConfig

/**
 * Read-only GDPR settings copied from GdprSectionBuilder; null means not set.
 */
internal class GdprSectionImpl(
    private val enabled: Boolean?,
    private val euOnly: Boolean?,
    private val withAdvertising: Boolean?,
    private val backgroundColor: Int?,
    private val initialAgreementFile: String?,
    private val agreementUpdateFile: String?,
    private val publisherUpdateFile: String?,
    private val pipaInitialAgreementFile: String?,
) : MRGSPrivacyConfig.GdprSection() {
    override fun isEnabled() = enabled

    override fun isEuOnly() = euOnly

    override fun getWithAdvertising() = withAdvertising

    override fun getBackgroundColor() = backgroundColor

    override fun getInitialAgreementFile() = initialAgreementFile

    override fun getAgreementUpdateFile() = agreementUpdateFile

    override fun getPublisherUpdateFile() = publisherUpdateFile

    override fun getPipaInitialAgreementFile() = pipaInitialAgreementFile
}
