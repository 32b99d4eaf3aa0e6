/*
 * Decides what to do with a show reason and agreement. It either reports a no-show result, or
 * picks an HTML asset and localization, builds ShowOptions and opens GdprDialogFragment with a
 * ShowAgreementReceiver. Each early exit and failure sends the same result or error to both
 * gdpr.onShowListener and the optional callback. Once the dialog is launched, reporting passes to
 * the receiver, which gets the server version and compliance read here.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import android.util.Log
import app.gdpr.GdprDialogFragment
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGService
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRRegulation
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.utils.optional.BiConsumer
import java.util.Locale

/**
 * Works as a BiConsumer of show reason and agreement; params can override every asset file name
 * and the localization.
 */
internal class AgreementShowHandler(
    private val activity: Activity,
    private val params: MRGSGDPRShowParams,
    private val gdpr: GDPR,
    private val callback: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?
) : BiConsumer<MRGSGDPRShowReason, MRGSGDPRAgreement?> {

    override fun accept(reason: MRGSGDPRShowReason, regulation: MRGSGDPRAgreement?) {
        // NONE means no dialog. A stored accepted agreement gives NO_AGREEMENT_UPDATES; without
        // one the result is NOT_COMPLIANT.
        if (reason == MRGSGDPRShowReason.NONE) {
            val result = if (gdpr.complianceManager.hasAcceptedAgreement(activity)) {
                Log.d("MRGSGDPR", "#showAgreement: No need to show agreement, cause: All up-to-date.")
                ShowResult(MRGSGDRPShowResult.Reason.NO_AGREEMENT_UPDATES, null)
            } else {
                Log.d("MRGSGDPR", "#showAgreement: No need to show agreement, cause: User is not under GDPR.")
                ShowResult(MRGSGDRPShowResult.Reason.NOT_COMPLIANT, null)
            }
            gdpr.onShowListener?.onAgreementAccepted(result)
            callback?.accept(result, null)
            return
        }

        val compliance = gdpr.complianceManager.getLatestCompliance(activity)
        Log.d("MRGSGDPR", "#showAgreement with reason: $reason and compliance: $compliance")
        val isAdvertisingAllowed = gdpr.complianceManager.isAdvertisingAllowed(activity)

        // A non-empty custom file from params always wins; otherwise a built-in asset name is
        // chosen from the reason and advertising settings.
        val fileName: String? = when (reason) {
            // PIPA has a single default initial file, the advertising one, whatever
            // params.withAdvertising() returns.
            MRGSGDPRShowReason.INITIAL -> if (regulation?.regulation == MRGSGDPRRegulation.PIPA) {
                params.pipaInitialAgreementFile.takeUnless { it.isNullOrEmpty() } ?: "mrgspipa_advertising.html"
            } else {
                params
                    .initialAgreementFile
                    .takeUnless { it.isNullOrEmpty() }
                    ?: if (params.withAdvertising()) "mrgsgdpr_advertising.html" else "mrgsgdpr.html"
            }

            MRGSGDPRShowReason.VERSION_UPDATE -> {
                val withAdvertising =
                    params.withAdvertising() && !isAdvertisingAllowed
                params
                    .updateAgreementFile
                    .takeUnless { it.isNullOrEmpty() }
                    ?: if (withAdvertising) "mrgsgdpr_update_advertising.html" else "mrgsgdpr_update.html"
            }

            MRGSGDPRShowReason.PUBLISHER_UPDATE -> params
                .publisherUpdateFile
                .takeUnless { it.isNullOrEmpty() }
                ?: "mrgsgdpr_publisher_update.html"

            else -> null
        }

        if (fileName.isNullOrEmpty()) {
            val message = "File name can't be null or empty: $fileName"
            Log.e("MRGSGDPR", "#showAgreement failed, cause: $message")
            val error = MRGSError(-1, message)
            gdpr.onShowListener?.onAgreementError(error)
            callback?.accept(null, error)
            return
        }

        // Fall back from the full locale to its language, then to English.
        val localization = params.localization ?: run {
            // associateBy keeps the last entry when two localizations share a language key.
            val localizations = gdpr.getLocalizations(activity).associateBy { it.language }
            val locale = Locale.getDefault()
            val languageTag = "${locale.language}-${locale.country}"
            // Example: locale ko_KR looks up "ko-KR", then "ko", and only then "en". With an empty
            // country the tag ends in a hyphen.
            val found = localizations[languageTag] ?: localizations[locale.language]
            if (found != null) {
                Log.d("MRGSGDPR", "Find localization for locale: $languageTag")
                found
            } else {
                val fallback = localizations["en"]
                if (fallback != null) {
                    Log.w("MRGSGDPR", "Find localization for default language: en")
                } else {
                    Log.d(
                        "MRGSGDPR",
                        "Couldn't find localization neither for locale: $languageTag nor for default language: en"
                    )
                }
                fallback
            }
        }
        val host = (MRGService.getInstance() as MRGServiceImpl).hostConfig
        val hostOverride =
            if ("sdk.example/" != host.host) host.getHost() else null
        val publisher = compliance?.publisher.orEmpty()
        val localizationData = localization?.let { Localization(it.toJson()) }
        // gdpr.projectId must be set here; a null throws before the guarded section below.
        val options =
            ShowOptions(
                gdpr.projectId!!,
                fileName,
                publisher,
                params.backgroundColor,
                params.isExternalLinksInWebViewAllowed(),
                hostOverride,
                localizationData
            )
        when {
            // A finishing or destroyed Activity cannot host the dialog, so this is reported as an
            // error instead.
            activity.isFinishing || activity.isDestroyed -> {
                val message = "Couldn't attach an agreement window to dying Activity: $activity"
                Log.d("MRGSGDPR", message)
                val error = MRGSError(-1, message)
                gdpr.onShowListener?.onAgreementError(error)
                callback?.accept(null, error)
            }

            else -> try {
                // Throws IllegalStateException if the chosen file is not in assets; the catch
                // below reports it.
                activity.requireAssetFile(options.fileName)
                val projectId = options.projectId
                val version = gdpr.complianceManager.getServerVersion(activity)
                val publisherOrNull =
                    compliance?.publisher
                // The open event is sent only after the asset check passes, and before the dialog
                // is launched.
                gdpr.store.sendOpenAgreement(version, projectId)
                Log.d("MRGSGDPR", "#show dialog with options: $options")
                GdprDialogFragment.Launcher.show(
                    activity,
                    options,
                    ShowAgreementReceiver(
                        gdpr,
                        activity,
                        version,
                        publisherOrNull,
                        compliance,
                        projectId,
                        callback
                    )
                )
            } catch (ex: Exception) {
                // Any exception from the check, the store call or the launch becomes an MRGSError
                // with code -1.
                val message = ex.message
                Log.e("MRGSGDPR", "#showAgreement failed, cause: $message", ex)
                val error = MRGSError(-1, "Couldn't showAgreement cause: $message")
                gdpr.onShowListener?.onAgreementError(error)
                callback?.accept(null, error)
            }
        }
    }

}
