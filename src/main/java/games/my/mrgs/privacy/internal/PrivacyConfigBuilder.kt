/*
 * Collects privacy settings for one project and turns them into an immutable PrivacyConfigImpl.
 * Each section has its own sub-builder, created once and handed out by its getter, so callers
 * configure a section in place. build() then reads every sub-builder's fields into fresh section
 * objects. Project id, secret and platform are fixed at construction, while language, alert
 * presenter and failure resolution come from chainable setters.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.MRGSPlatform
import games.my.mrgs.privacy.MRGSPrivacyAlertPresenter
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyFailureResolution
import java.lang.ref.WeakReference

internal class PrivacyConfigBuilder(
    private val projectId: String,
    private val projectSecret: String,
    private val platform: MRGSPlatform,
) : MRGSPrivacyConfig.Builder() {

    /**
     * These sub-builders live as long as this builder, and repeated getter calls return the same
     * instance, so settings made through separate calls add up.
     */
    private val gdpr = GdprSectionBuilder()
    private val coppa = CoppaSectionBuilderImpl()
    private val ageGate = AgeGateSectionBuilder()
    private val att = AttSectionBuilder()
    private val cmp = CmpSectionBuilder()
    private val remoteConfig = RemoteConfigSectionBuilder()

    override fun getGdpr() = gdpr

    override fun getCoppa() = coppa

    override fun getAgeGate() = ageGate

    override fun getAtt() = att

    override fun getCmp() = cmp

    override fun getRemoteConfig() = remoteConfig

    private var language: String? = null
    private var alertPresenter: MRGSPrivacyAlertPresenter? = null
    /**
     * Stays AUTOMATIC when setFailureResolution is never called, while language and alert
     * presenter stay null.
     */
    private var failureResolution: MRGSPrivacyFailureResolution = MRGSPrivacyFailureResolution.AUTOMATIC

    override fun setLanguage(language: String?): MRGSPrivacyConfig.Builder = apply {
        this.language = language
    }

    override fun setAlertPresenter(alertPresenter: MRGSPrivacyAlertPresenter?): MRGSPrivacyConfig.Builder = apply {
        this.alertPresenter = alertPresenter
    }

    override fun setFailureResolution(failureResolution: MRGSPrivacyFailureResolution): MRGSPrivacyConfig.Builder = apply {
        this.failureResolution = failureResolution
    }

    /**
     * Each call creates new section objects from the builder's current fields, so calling build()
     * again after more setter calls yields a separate config with the later values. The presenter
     * is wrapped in a WeakReference so the built config does not keep it alive, and a null
     * presenter gives a null reference rather than an empty one.
     */
    override fun build(): MRGSPrivacyConfig = PrivacyConfigImpl(
        projectId = projectId,
        projectSecret = projectSecret,
        platform = platform,
        language = language,
        failureResolution = failureResolution,
        alertPresenterRef = alertPresenter?.let { WeakReference(it) },
        remoteConfig = RemoteConfigTimeoutSection(remoteConfig.timeoutSeconds, remoteConfig.requirement),
        gdpr = GdprSectionImpl(
            enabled = gdpr.enabled,
            euOnly = gdpr.euOnly,
            withAdvertising = gdpr.withAdvertising,
            backgroundColor = gdpr.backgroundColor,
            initialAgreementFile = gdpr.initialAgreementFile,
            agreementUpdateFile = gdpr.agreementUpdateFile,
            publisherUpdateFile = gdpr.publisherUpdateFile,
            pipaInitialAgreementFile = gdpr.pipaInitialAgreementFile,
        ),
        coppa = CoppaSectionImpl(
            coppa.enabled,
            coppa.restrictEnabled,
            coppa.birthdayFile,
            coppa.emailFile,
            coppa.checkFile,
            coppa.restrictFile,
        ),
        ageGate = AgeGateSectionImpl(
            ageGate.enabled,
            ageGate.minimumAge,
            ageGate.requestTimeout,
        ),
        att = AttSectionImpl(
            att.enabled,
        ),
        cmp = CmpSectionImpl(
            enabled = cmp.enabled,
            timing = cmp.timing,
            engine = cmp.engine,
            initTimeoutSeconds = cmp.initTimeoutSeconds,
            syncWithFirebase = cmp.syncWithFirebase,
            didomi = DidomiSectionImpl(
                cmp.didomi.apiKey,
                cmp.didomi.noticeId,
                cmp.didomi.localConfigurationFile,
            ),
            ump = UmpSectionImpl(
                cmp.ump.tagForUnderAgeOfConsent,
            ),
        ),
    )
}
