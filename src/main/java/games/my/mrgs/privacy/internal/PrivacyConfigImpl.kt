package games.my.mrgs.privacy.internal

import games.my.mrgs.MRGSPlatform
import games.my.mrgs.privacy.MRGSPrivacyAlertPresenter
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyFailureResolution
import java.lang.ref.WeakReference

/**
 * Immutable snapshot produced by PrivacyConfigBuilder.build().
 */
internal class PrivacyConfigImpl(
    override val projectId: String,
    override val projectSecret: String,
    override val platform: MRGSPlatform,
    override val language: String?,
    override val failureResolution: MRGSPrivacyFailureResolution,
    private val alertPresenterRef: WeakReference<MRGSPrivacyAlertPresenter>?,
    override val remoteConfig: RemoteConfigTimeoutSection,
    override val gdpr: GdprSectionImpl,
    override val coppa: CoppaSectionImpl,
    override val ageGate: AgeGateSectionImpl,
    override val att: AttSectionImpl,
    override val cmp: CmpSectionImpl,
) : MRGSPrivacyConfig() {
    /**
     * Returns null once the presenter has been garbage collected, even if one was set at build
     * time.
     */
    override val alertPresenter: MRGSPrivacyAlertPresenter?
        get() = alertPresenterRef?.get()
}
