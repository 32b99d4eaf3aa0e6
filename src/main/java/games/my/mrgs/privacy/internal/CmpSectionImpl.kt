/*
 * Read-only CMP section of a built config that returns exactly the values given to its
 * constructor, nulls included, with no defaults applied here.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyCmpEngineSelection
import games.my.mrgs.privacy.MRGSPrivacyCmpTiming
import games.my.mrgs.privacy.MRGSPrivacyConfig

internal class CmpSectionImpl(
    private val enabled: Boolean?,
    private val timing: MRGSPrivacyCmpTiming,
    private val engine: MRGSPrivacyCmpEngineSelection,
    private val initTimeoutSeconds: Int?,
    private val syncWithFirebase: Boolean?,
    private val didomi: DidomiSectionImpl,
    private val ump: UmpSectionImpl,
) : MRGSPrivacyConfig.CmpSection() {
    override fun getTiming() = timing

    override fun getEngine() = engine

    override fun getInitTimeoutSeconds() = initTimeoutSeconds

    override fun getSyncWithFirebase() = syncWithFirebase

    override fun getDidomi() = didomi

    override fun getUmp() = ump

    /**
     * Null means enabled was never set, because CmpSectionBuilder starts it at null.
     */
    override fun isEnabled(): Boolean? = enabled
}
