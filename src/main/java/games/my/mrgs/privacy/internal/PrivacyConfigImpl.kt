/*
 * Immutable privacy config returned by PrivacyConfigBuilder.build. Every getter returns the value
 * passed to the constructor, except the alert presenter, which is held only through a weak
 * reference.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.MRGSPlatform
import games.my.mrgs.privacy.MRGSPrivacyAlertPresenter
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyFailureResolution
import java.lang.ref.WeakReference

internal class PrivacyConfigImpl(
    private val projectId: String,
    private val projectSecret: String,
    private val platform: MRGSPlatform,
    private val language: String?,
    private val failureResolution: MRGSPrivacyFailureResolution,
    private val alertPresenterRef: WeakReference<MRGSPrivacyAlertPresenter>?,
    private val remoteConfig: RemoteConfigTimeoutSection,
    private val gdpr: GdprSectionImpl,
    private val coppa: CoppaSectionImpl,
    private val ageGate: AgeGateSectionImpl,
    private val att: AttSectionImpl,
    private val cmp: CmpSectionImpl,
) : MRGSPrivacyConfig() {
    override fun getProjectId() = projectId

    override fun getProjectSecret() = projectSecret

    override fun getPlatform() = platform

    override fun getLanguage() = language

    override fun getFailureResolution() = failureResolution

    override fun getRemoteConfig() = remoteConfig

    override fun getGdpr() = gdpr

    override fun getCoppa() = coppa

    override fun getAgeGate() = ageGate

    override fun getAtt() = att

    override fun getCmp() = cmp

    /**
     * Null when no presenter was set or when it has been garbage-collected, so callers must handle
     * a missing presenter even after setting one.
     */
    override fun getAlertPresenter(): MRGSPrivacyAlertPresenter? = alertPresenterRef?.get()
}
