/*
 * Turns CoppaManager's show decision into either a result sent straight to the handler or a COPPA
 * dialog added to the activity. When processing is accepted, it reads the latest compliance record
 * and loads the bundled language table from assets. It then picks a language from the record and
 * the regulation, and fills a CoppaOptions builder with the manager's appId and page paths,
 * bundled defaults for any empty path, and both localizations. The options and the handler go to
 * CoppaDialog as parcelable arguments, so a shown dialog reports its outcome through the same
 * handler. CoppaManager builds this object only after checking that appId and appSecret are set.
 */
package app.coppa

import android.app.Activity
import android.os.Bundle
import android.util.Log

import app.consent.CoppaDialog

import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.coppa.internal.data.Localization
import games.my.mrgs.coppa.internal.data.UiLocalization
import games.my.mrgs.coppa.internal.ui.CoppaOptions
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRRegulation
import games.my.mrgs.gdpr.internal.Agreement
import games.my.mrgs.gdpr.internal.ComplianceInfo
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.utils.optional.BiConsumer

import org.json.JSONArray
import org.json.JSONObject

import util.IoUtils
import util.StringUtils

/**
 * One instance serves one show request, since it carries that request's handler; each branch of
 * showJaldaRixIfNeed has a single call site to accept, made either at once or from a compliance
 * callback.
 */
class CoppaDialogFlow(
    val manager: CoppaManager,
    val activity: Activity,
    val handler: ResultHandler,
) : BiConsumer<Boolean, MRGSCOPPAShowResult.Reason> {
    /**
     * True shows the dialog and ignores reason; false shows nothing and forwards reason to the
     * handler.
     */
    override fun accept(acceptProcessing: Boolean, reason: MRGSCOPPAShowResult.Reason) {
        if (acceptProcessing) {
            // GDPR related
            val gdprImpl = MRGSGDPR.getInstance() as GDPR
            val agreementManager = gdprImpl.complianceManager
            val compliance = agreementManager.getLatestCompliance(activity)
            // A missing record becomes an empty ComplianceInfo, so Agreement always has input and
            // the PIPA check below never sees null.
            val agreement = Agreement(compliance ?: ComplianceInfo(JSONObject()))
            // Stays nullable: the LGPD check below treats null as not under LGPD.
            val latestUserStatus = agreementManager.getLatestCompliance(activity)
            Log.d("COPPA", "agreement: " + agreement)

            // Maps language code to localization. It stays empty if the asset is missing or
            // unparsable, which later makes the builder.localization check throw.
            val localizations: MutableMap<String, Localization> = java.util.HashMap()
            try {
                val input = activity.getAssets().open("coppa/mrgscoppa_langs.json")
                val content = IoUtils.readString(input)
                // An empty file is handled like a missing one: the throw lands in the outer catch,
                // which logs it, and the map stays empty.
                if (StringUtils.isEmpty(content)) {
                    throw IllegalStateException("coppa/mrgscoppa_langs.json is broken.")
                }

                val localisationsJson = JSONArray(content)
                var i = 0
                while (i < localisationsJson.length()) {
                    // A bad entry is logged and skipped, so the rest of the array still loads.
                    try {
                        val loc = Localization(localisationsJson.getJSONObject(i))
                        // Keyed by language. A later entry with the same key replaces the earlier
                        // one.
                        localizations.put(loc.language, loc)
                    } catch (ex: Exception) {
                        Log.e(
                            "MRGSCOPPA",
                            "Couldn't parse localization, cause: " + ex.message,
                            ex,
                        )
                    }
                    i++
                }
            } catch (e: Exception) {
                // Failure here does not stop the flow; the missing localization is caught by the
                // null check further down.
                Log.e(
                    "MRGSCOPPA",
                    "Couldn't open localizations: coppa/mrgscoppa_langs.json",
                    e,
                )
            }

            // Brazilian users get "ptbr" when available, PIPA users get "ko" when available, others "en"
            var lang = "en"
            // LGPD is read from the nullable record and PIPA from the agreement. Example: a record
            // under LGPD with no ptbr entry falls through to the PIPA check, so the result can
            // still be ko.
            if (latestUserStatus != null && latestUserStatus.isUnderBrazilLGPD && localizations.containsKey("ptbr")) {
                lang = "ptbr"
            } else if (agreement.regulation === MRGSGDPRRegulation.PIPA) {
                lang = "ko"
                if (!localizations.containsKey("ko")) {
                    lang = "en"
                }
            }

            // May be null when the table lacks the chosen language, even en; unlike
            // uiLocalization, no fallback is tried.
            val localization = localizations[lang]
            @Suppress("UNCHECKED_CAST")
            val uiLocalizations = UiLocalization.localizations as Map<String, Lazy<UiLocalization?>>
            var uiLocalization = uiLocalizations[lang]?.value
            if (uiLocalization == null) {
                // Any language missing from the UI table falls back to en; the !! throws
                // NullPointerException if en is absent too.
                uiLocalization = uiLocalizations["en"]!!.value
            }

            val parameters = manager.parameters
            val builder = CoppaOptions.CoppaOptionsBuilder()
            builder.appId = manager.appId
            builder.birthdayPagePath = parameters.birthdayFile
            builder.emailPagePath = parameters.emailFile
            builder.checkPagePath = parameters.checkFile
            builder.restrictPagePath = parameters.restrictFile
            builder.restrictMode = parameters.isRestrictEnabled
            builder.localization = localization
            builder.uiLocalization = uiLocalization
            // Empty paths fall back to the bundled asset pages; for example, an empty birthdayFile
            // becomes coppa/mrgscoppa_birthday.html.
            if (StringUtils.isEmpty(builder.birthdayPagePath)) {
                builder.birthdayPagePath = "coppa/mrgscoppa_birthday.html"
            }
            if (StringUtils.isEmpty(builder.checkPagePath)) {
                builder.checkPagePath = "coppa/mrgscoppa_check.html"
            }
            if (StringUtils.isEmpty(builder.emailPagePath)) {
                builder.emailPagePath = "coppa/mrgscoppa_email.html"
            }
            if (StringUtils.isEmpty(builder.restrictPagePath)) {
                builder.restrictPagePath = "coppa/mrgscoppa_restrict.html"
            }
            // Thrown out of accept after the defaults are set, so no dialog is added and the
            // handler gets no result from this method.
            if (builder.localization == null) {
                throw IllegalStateException("HtmlLocalization cannot be null.")
            }
            if (builder.uiLocalization == null) {
                throw IllegalStateException("UiLocalization cannot be null.")
            }
            val options = CoppaOptions(builder)

            // Passing the handler along means a shown dialog, not this method, reports the
            // outcome.
            val args = Bundle()
            args.putParcelable("coppa_options", options)
            args.putParcelable("callback", handler)
            val dialog = CoppaDialog(CoppaDialog.DEFAULT_MODE)
            dialog.setArguments(args)
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, though the fragment can then be lost if that state is restored.
            activity.getFragmentManager().beginTransaction().add(
                dialog,
                "MRGSCoppaDialog",
            ).commitAllowingStateLoss()
        } else {
            // Nothing is shown; the reason goes directly to the handler's consumers.
            ResultHandler.sendResult(handler, reason)
        }
    }
}
