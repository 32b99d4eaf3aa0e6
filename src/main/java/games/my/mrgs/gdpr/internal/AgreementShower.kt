/*
 * Picks the agreement HTML page that matches a show reason and opens it in an AgreementWindow on
 * the given Activity. accept either reports that nothing needs showing, or picks a file name from
 * the show params or a built-in default. It then builds ShowOptions from the project id,
 * publisher, host and localization, and hands the window a ShowAgreementCallback. Each early
 * return and each caught failure notifies gdpr.onShowListener first and the optional callback
 * second. The server version is saved to the store before the window is asked to show.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import android.util.Log

import agreement.AgreementWindow

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGService
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRLocalization
import games.my.mrgs.gdpr.MRGSGDPRRegulation
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.utils.optional.BiConsumer

import java.util.Locale

/**
 * Receives the show reason and agreement through BiConsumer.accept and reports the outcome through
 * the gdpr listener and the optional callback given here.
 */
internal class AgreementShower(
    private val gdpr: GDPRImpl,
    private val activity: Activity,
    private val callback: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?,
    private val params: MRGSGDPRShowParams
) : BiConsumer<MRGSGDPRShowReason, MRGSGDPRAgreement> {

    override fun accept(showReason: MRGSGDPRShowReason?, agreement: MRGSGDPRAgreement?) {
        val agreementManager = gdpr.agreementManager
        // NONE means no window is shown. An already accepted agreement is reported as
        // NO_AGREEMENT_UPDATES, and anything else as NOT_COMPLIANT.
        if (showReason == MRGSGDPRShowReason.NONE) {
            val result = if (agreementManager.hasAcceptedAgreement(activity)) {
                Log.d("MRGSGDPR", "#showAgreement: No need to show agreement, cause: All up-to-date.")
                GDPRShowResult(MRGSGDRPShowResult.Reason.NO_AGREEMENT_UPDATES, null)
            } else {
                Log.d("MRGSGDPR", "#showAgreement: No need to show agreement, cause: User is not under GDPR.")
                GDPRShowResult(MRGSGDRPShowResult.Reason.NOT_COMPLIANT, null)
            }
            gdpr.onShowListener?.onAgreementAccepted(result)
            callback?.accept(result, null)
            return
        }

        val compliance = agreementManager.getLatestCompliance(activity)
        Log.d("MRGSGDPR", "#showAgreement with reason: $showReason and compliance: $compliance")
        // Past the NONE check, a null reason throws a NullPointerException here, outside the try
        // block further down.
        val reason = showReason!!
        val showAgreementAddOn = agreementManager.isAdvertisingAccepted(activity)
        // The advertising update page is chosen only when the params ask for advertising and
        // isAdvertisingAccepted returned false.
        val showUpdateAddOn = params.withAdvertising() && !showAgreementAddOn

        // The PIPA page applies only to an INITIAL show with a non-null agreement. For example, an
        // INITIAL PIPA show with no custom file falls back to mrgspipa_advertising.html.
        val filename = if (agreement != null && reason == MRGSGDPRShowReason.INITIAL && agreement.regulation == MRGSGDPRRegulation.PIPA) {
            if (params.getPipaInitialAgreementFile().isNullOrEmpty()) "mrgspipa_advertising.html" else params.getPipaInitialAgreementFile()
        } else {
            // A non-empty custom file from the params always wins. Otherwise the default depends
            // on the reason and the advertising flags. Any other reason yields null, which the
            // check below reports as an error.
            when (reason) {
                MRGSGDPRShowReason.INITIAL -> {
                    if (params.getInitialAgreementFile().isNullOrEmpty()) {
                        if (params.withAdvertising()) "mrgsgdpr_advertising.html" else "mrgsgdpr.html"
                    } else {
                        params.getInitialAgreementFile()
                    }
                }
                MRGSGDPRShowReason.VERSION_UPDATE -> {
                    if (params.getUpdateAgreementFile().isNullOrEmpty()) {
                        if (showUpdateAddOn) "mrgsgdpr_update_advertising.html" else "mrgsgdpr_update.html"
                    } else {
                        params.getUpdateAgreementFile()
                    }
                }
                MRGSGDPRShowReason.PUBLISHER_UPDATE -> {
                    if (params.getPublisherUpdateFile().isNullOrEmpty()) "mrgsgdpr_publisher_update.html" else params.getPublisherUpdateFile()
                }
                else -> null
            }
        }
        // An empty custom name is already replaced by a default, so this check catches the null
        // from an unhandled reason.
        if (filename.isNullOrEmpty()) {
            val message = "File name can't be null or empty: $filename"
            Log.e("MRGSGDPR", "#showAgreement failed, cause: $message")
            val error = MRGSError(-1, message)
            gdpr.onShowListener?.onAgreementError(error)
            callback?.accept(null, error)
            return
        }
        val localization = getCurrentLocalization()
        val mrgServiceHostConfig = (MRGService.getInstance() as MRGServiceImpl).hostConfig
        // A custom host is passed only when it differs from the default one.
        val actHost = if ("mrgs.my.games/".equals(mrgServiceHostConfig.host)) null else mrgServiceHostConfig.getExHost()
        // A missing compliance gives an empty publisher string. The callback below still receives
        // the null compliance and its null publisher key.
        val publisher = compliance?.publisher ?: ""
        val projectId = gdpr.projectId!!
        val showOptions = ShowOptions(projectId, filename, publisher,
            params.getBackgroundColor(),
            params.isExternalLinksInWebViewAllowed(), actHost,
            if (localization != null) Localization(localization.toJson()) else null)
        // This check comes after the options are built but before any window or store work, so a
        // finishing or destroyed Activity only produces an error.
        if (activity.isFinishing || activity.isDestroyed) {
            val message = "Couldn't attach an agreement window to dying Activity: $activity"
            Log.d("MRGSGDPR", message)
            val error = MRGSError(-1, message)
            gdpr.onShowListener?.onAgreementError(error)
            callback?.accept(null, error)
            return
        }
        try {
            AgreementWindow.checkAgreementFile(activity, filename)
            val serverVersion = agreementManager.getServerVersion(activity)
            val latestComplianceKey = if (compliance == null) null else compliance.publisher
            // The shown version is recorded once checkAgreementFile has returned, before show is
            // called.
            gdpr.store.saveShownVersion(serverVersion, projectId)
            Log.d("MRGSGDPR", "#show dialog with options: $showOptions")
            // ShowAgreementCallback gets the saved version, compliance and project id, so it can
            // settle the result once the user acts.
            AgreementWindow.show(activity, showOptions, ShowAgreementCallback(gdpr, activity, serverVersion, latestComplianceKey, compliance, projectId, callback))
        } catch (e: Exception) {
            Log.e("MRGSGDPR", "#showAgreement failed, cause: ${e.message}", e)
            val error = MRGSError(-1,
                "Couldn't showAgreement cause: " + e.message)
            gdpr.onShowListener?.onAgreementError(error)
            callback?.accept(null, error)
        }
    }

    /**
     * Lookup order is the custom params localization, then the exact language-country tag, then
     * the bare language, then "en". For example, a default locale of fr_CA tries "fr-CA", then
     * "fr", then "en", and returns null if none of them exist.
     */
    private fun getCurrentLocalization(): MRGSGDPRLocalization? {
        val customLocalization = params.getLocalization()
        if (customLocalization != null) {
            return customLocalization
        }
        val localizations: List<MRGSGDPRLocalization> = gdpr.getLocalizations(activity)
        // associateBy keeps the last localization when two share a language.
        val catalogs = localizations.associateBy { it.getLanguage() }
        val defaultLocale = Locale.getDefault()
        val locale = "${defaultLocale.language}-${defaultLocale.country}"
        var localization = catalogs[locale] ?: catalogs[defaultLocale.language]
        if (localization != null) {
            Log.d("MRGSGDPR", "Find localization for locale: $locale")
            return localization
        }
        localization = catalogs["en"]
        if (localization != null) {
            Log.w("MRGSGDPR", "Find localization for default language: en")
            return localization
        }

        Log.d("MRGSGDPR", "Couldn't find localization " +
            "neither for locale: " + locale + " nor for default language: en"
        )
        return null
    }
}
