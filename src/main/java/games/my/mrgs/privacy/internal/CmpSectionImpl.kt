package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyCmpEngineSelection
import games.my.mrgs.privacy.MRGSPrivacyCmpTiming
import games.my.mrgs.privacy.MRGSPrivacyConfig

/**
 * Read-only CMP settings copied from CmpSectionBuilder.
 */
internal class CmpSectionImpl(
    private val enabled: Boolean?,
    override val timing: MRGSPrivacyCmpTiming,
    override val engine: MRGSPrivacyCmpEngineSelection,
    override val initTimeoutSeconds: Int?,
    override val syncWithFirebase: Boolean?,
    override val didomi: DidomiSectionImpl,
    override val ump: UmpSectionImpl,
) : MRGSPrivacyConfig.CmpSection() {
    /**
     * Null means enabling was never set explicitly, which is kept distinct from false.
     */
    override fun isEnabled(): Boolean? = enabled
}
