/*
 * Mutable builder for the CMP section of the privacy config; PrivacyConfigBuilder.build reads its
 * internal fields directly to create a CmpSectionImpl.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyCmpEngineSelection
import games.my.mrgs.privacy.MRGSPrivacyCmpTiming
import games.my.mrgs.privacy.MRGSPrivacyConfig

internal class CmpSectionBuilder : MRGSPrivacyConfig.CmpSection.Builder() {
    /**
     * The nullable settings stay null until their setter is called, leaving the choice to whatever
     * later reads the built section, while timing and engine start at BLOCKING and AUTO instead.
     */
    internal var enabled: Boolean? = null
    internal var timing: MRGSPrivacyCmpTiming = MRGSPrivacyCmpTiming.BLOCKING
    internal var engine: MRGSPrivacyCmpEngineSelection = MRGSPrivacyCmpEngineSelection.AUTO
    internal var initTimeoutSeconds: Int? = null
    internal var syncWithFirebase: Boolean? = null
    /**
     * Created once per builder and returned by the getters, so settings made through separate
     * getDidomi() or getUmp() calls accumulate on the same objects.
     */
    private val didomi = DidomiSectionBuilder()
    private val ump = UmpSectionBuilder()

    override fun getDidomi() = didomi

    override fun getUmp() = ump

    /**
     * Each setter stores the value and returns this same builder through apply, so calls can be
     * chained.
     */
    override fun setEnabled(enabled: Boolean?): MRGSPrivacyConfig.CmpSection.Builder = apply { this.enabled = enabled }
    override fun setTiming(timing: MRGSPrivacyCmpTiming): MRGSPrivacyConfig.CmpSection.Builder = apply { this.timing = timing }
    override fun setEngine(engine: MRGSPrivacyCmpEngineSelection): MRGSPrivacyConfig.CmpSection.Builder =
        apply { this.engine = engine }

    override fun setInitTimeoutSeconds(initTimeoutSeconds: Int?): MRGSPrivacyConfig.CmpSection.Builder =
        apply { this.initTimeoutSeconds = initTimeoutSeconds }

    override fun setSyncWithFirebase(syncWithFirebase: Boolean?): MRGSPrivacyConfig.CmpSection.Builder =
        apply { this.syncWithFirebase = syncWithFirebase }
}
