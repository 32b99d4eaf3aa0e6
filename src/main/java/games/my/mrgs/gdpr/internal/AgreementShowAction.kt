/*
 * Decides whether to show a consent agreement for a given show reason and, if so, which HTML asset
 * to load, then launches the agreement dialog or reports why it did not. A NONE reason ends at
 * once with a ShowResultImpl. Any other reason resolves a file name, a localization and an
 * optional custom host into ShowOptions. The project id is then stored under the repository's
 * dialog id, and a GDPRShowAgreementCallback is handed to GdprDialogFragment.Launcher. Each result
 * or error produced here goes first to gdpr.showListener, if set, and then to the optional
 * callback.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import android.util.Log
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGService
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRLocalization
import games.my.mrgs.gdpr.MRGSGDPRRegulation
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.gdpr.MRGSGDRPShowResult.Reason
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.utils.optional.BiConsumer
import gdpr2.GdprDialogFragment
import java.util.Locale

/**
 * Consumes one (reason, agreement) pair for a single show request, using the activity, params and
 * GDPR state it was built with.
 */
internal class AgreementShowAction(
    private val activity: Activity,
    private val params: MRGSGDPRShowParams,
    private val gdpr: GDPR,
    private val callback: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?
) : BiConsumer<MRGSGDPRShowReason?, MRGSGDPRAgreement?> {

    override fun accept(reason: MRGSGDPRShowReason?, agreement: MRGSGDPRAgreement?) {
        // NONE means no dialog is shown. The repository's up-to-date check picks the reason: true
        // gives NO_AGREEMENT_UPDATES and false gives NOT_COMPLIANT, and neither result carries an
        // accepted agreement.
        if (reason == MRGSGDPRShowReason.NONE) {
            val result: ShowResultImpl
            if (gdpr.repository.isUpToDate(activity)) {
                Log.d(TAG, "#showAgreement: No need to show agreement, cause: All up-to-date.")
                result = ShowResultImpl(Reason.NO_AGREEMENT_UPDATES, null)
            } else {
                Log.d(TAG, "#showAgreement: No need to show agreement, cause: User is not under GDPR.")
                result = ShowResultImpl(Reason.NOT_COMPLIANT, null)
            }
            gdpr.showListener?.onAgreementAccepted(result)
            callback?.accept(result, null)
        } else {
            // Compliance may be null; its publisher is then null here and becomes an empty string
            // in ShowOptions.
            val compliance: Compliance? = gdpr.repository.getComplianceInfo(activity)
            Log.d(TAG, "#showAgreement with reason: $reason and compliance: $compliance")
            val compliancePublisher: String? = compliance?.publisher
            // Only the VERSION_UPDATE branch reads this flag.
            val advertisingAccepted: Boolean = gdpr.repository.isAdvertisingAccepted(activity)
            // The PIPA check runs before the general mapping and applies only to INITIAL. For
            // example, INITIAL under PIPA with no custom PIPA file gives mrgspipa_advertising.html
            // whatever withAdvertising returns, while VERSION_UPDATE under PIPA falls through to
            // the mapping below.
            val fileName: String? = if (reason == MRGSGDPRShowReason.INITIAL
                && agreement?.regulation == MRGSGDPRRegulation.PIPA
            ) {
                // The initial agreement under PIPA has its own file
                if (!params.pipaInitialAgreementFile.isNullOrEmpty()) params.pipaInitialAgreementFile
                else "mrgspipa_advertising.html"
            } else when (reason) {
                // A non-empty custom file always wins over the built-in names.
                MRGSGDPRShowReason.INITIAL -> {
                    when {
                        !params.initialAgreementFile.isNullOrEmpty() -> params.initialAgreementFile
                        params.withAdvertising() -> "mrgsgdpr_advertising.html"
                        else -> "mrgsgdpr.html"
                    }
                }
                MRGSGDPRShowReason.VERSION_UPDATE -> {
                    // The advertising variant is chosen only if advertising is requested and not
                    // yet accepted. For example, withAdvertising true with advertising already
                    // accepted gives mrgsgdpr_update.html.
                    val advertising: Boolean = params.withAdvertising() && !advertisingAccepted
                    when {
                        !params.updateAgreementFile.isNullOrEmpty() -> params.updateAgreementFile
                        advertising -> "mrgsgdpr_update_advertising.html"
                        else -> "mrgsgdpr_update.html"
                    }
                }
                MRGSGDPRShowReason.PUBLISHER_UPDATE -> {
                    if (!params.publisherUpdateFile.isNullOrEmpty()) params.publisherUpdateFile
                    else "mrgsgdpr_publisher_update.html"
                }
                else -> null
            }
            // Custom names are used only when non-empty, so this branch is reached only through
            // the else -> null case. That case covers a null reason or any reason other than the
            // three mapped ones.
            if (fileName.isNullOrEmpty()) {
                val error: String = "File name can't be null or empty: $fileName"
                Log.e(TAG, "#showAgreement failed, cause: $error")
                val mrgsError = MRGSError(-1, error)
                gdpr.showListener?.onAgreementError(mrgsError)
                callback?.accept(null, mrgsError)
            } else {
                // An explicit localization in params skips the lookup entirely.
                var paramsLocalization: MRGSGDPRLocalization? = params.localization
                if (paramsLocalization == null) {
                    val localizations: List<MRGSGDPRLocalization> = gdpr.getLocalizations(activity)
                    val localizationMapper = { l: MRGSGDPRLocalization -> l.language }
                    // associateBy keeps the last localization for a repeated language key.
                    val localizationMap: Map<String, MRGSGDPRLocalization> =
                        localizations.associateBy(localizationMapper)
                    val locale: Locale = Locale.getDefault()
                    // The lookup order is "language-country", then the bare language, then "en".
                    // For example, a de_AT locale tries "de-AT", then "de", then "en".
                    val localeKey = "${locale.language}-${locale.country}"
                    paramsLocalization = localizationMap[localeKey]
                    if (paramsLocalization == null) {
                        paramsLocalization = localizationMap[locale.language]
                    }
                    if (paramsLocalization != null) {
                        Log.w(TAG, "Find localization for locale: $localeKey")
                    } else {
                        paramsLocalization = localizationMap[DEFAULT_LANGUAGE]
                        if (paramsLocalization != null) {
                            Log.w(TAG, "Find localization for default language: $DEFAULT_LANGUAGE")
                        } else {
                            val warn = "Couldn't find localization " +
                                "neither for locale: $localeKey" +
                                " nor for default language: $DEFAULT_LANGUAGE"
                            Log.w(TAG, warn)
                            paramsLocalization = null
                        }
                    }
                }
                val hostConfig =
                    (MRGService.getInstance() as MRGServiceImpl).host
                // A host is passed on only when it differs from the default one
                val customHost: String? =
                    if ("mrgs.my.games/" != hostConfig.host) hostConfig.host else null
                val options = ShowOptions(
                    gdpr.projectId!!,
                    fileName,
                    compliancePublisher ?: "",
                    params.backgroundColor,
                    params.isExternalLinksInWebViewAllowed,
                    customHost,
                    paramsLocalization?.let { Localization(it.toJson()) }
                )
                // This check runs after the options are built, so a dying activity still reports
                // an error instead of getting a dialog.
                if (activity.isFinishing || activity.isDestroyed) {
                    val error: String = "Couldn't attach an agreement window to dying Activity: $activity"
                    Log.d(TAG, error)
                    val mrgsError = MRGSError(-1, error)
                    gdpr.showListener?.onAgreementError(mrgsError)
                    callback?.accept(null, mrgsError)
                } else {
                    // Any exception from the asset check, the repository, storage or the launcher
                    // becomes an MRGSError with code -1, reported to the listener and then the
                    // callback.
                    try {
                        // This runs first, so if it throws, nothing is saved and no dialog is
                        // launched.
                        activity.checkAssetExists(requireNotNull(options.fileName))
                        val projectId: String = options.projectId
                        val dialogId: Int = gdpr.repository.getDialogId(activity)
                        // The project id is stored under the dialog id before the dialog is
                        // launched.
                        gdpr.storage.saveProjectId(dialogId, projectId)
                        Log.d(TAG, "#show dialog with options: $options")
                        // From here on, GDPRShowAgreementCallback handles the outcome; it receives
                        // the same callback, compliance, publisher and project id.
                        GdprDialogFragment.Launcher.show(
                            activity,
                            options,
                            GDPRShowAgreementCallback(
                                gdpr, activity,
                                dialogId, compliancePublisher,
                                compliance, projectId,
                                callback
                            )
                        )
                    } catch (e: Exception) {
                        Log.e(TAG, "#showAgreement failed, cause: " + e.message, e)
                        val mrgsError = MRGSError(-1, "Couldn't showAgreement cause: " + e.message)
                        gdpr.showListener?.onAgreementError(mrgsError)
                        callback?.accept(null, mrgsError)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "MRGSGDPR"
        /**
         * The final fallback key for the localization lookup.
         */
        private const val DEFAULT_LANGUAGE = "en"
    }
}
