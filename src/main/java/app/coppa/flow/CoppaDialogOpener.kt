/*
 * Runs once COPPA eligibility is known. An eligible user gets a COPPA dialog fragment, and any
 * other user gets the reason sent straight to the result handler with no UI. For the dialog, it
 * loads the stored GDPR compliance and parses bundled HTML localizations. It then picks a locale,
 * resolves UI strings and fills CoppaOptions from the owner's parameters. A missing localization
 * ends with an IllegalStateException that leaves accept.
 */
package app.coppa.flow

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.util.Log
import com.google.android.play.core.assetpacks.z0_2
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.coppa.internal.data.Localization
import games.my.mrgs.coppa.internal.data.UiLocalization
import games.my.mrgs.coppa.internal.ui.CoppaOptions
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRRegulation
import games.my.mrgs.gdpr.internal.AgreementImpl
import games.my.mrgs.gdpr.internal.ComplianceInfo
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.utils.optional.BiConsumer
import org.json.JSONArray
import org.json.JSONObject
import ui.CoppaDialogFragment
import util.IoUtils

class CoppaDialogOpener(
    private val owner: JaldaRix,
    private val activity: Activity,
    private val resultHandler: ResultHandler
) : BiConsumer<Boolean, MRGSCOPPAShowResult.Reason> {
    override fun accept(
        isEligible: Boolean,
        isEligibleReason: MRGSCOPPAShowResult.Reason
    ) {
        if (isEligible) {
            val gdpr = MRGSGDPR.getInstance() as GDPR

            //preload coppa texts
            val complianceInfo =
                gdpr.repository.getLatestCompliance(activity) ?: ComplianceInfo(JSONObject())
            val agreementInfo = AgreementImpl(complianceInfo)
            Log.d("COPPA", "agreement: $agreementInfo")
            val localizations = HashMap<String, Localization>()
            try {
                val mrgscoppaLangsJson =
                    IoUtils.readString(activity.assets.open("coppa/mrgscoppa_langs.json"))
                // This exception is caught by the outer catch below, so a rejected file is only
                // logged and the map stays empty.
                if (z0_2.k(mrgscoppaLangsJson)) {
                    throw IllegalStateException("coppa/mrgscoppa_langs.json is broken.")
                }

                val jsonArray = JSONArray(mrgscoppaLangsJson)
                for (i in 0 until jsonArray.length()) {
                    try {
                        val localization = Localization(jsonArray.getJSONObject(i))
                        // Entries are keyed by language, so a later entry for the same language
                        // replaces an earlier one. An entry that fails to parse is logged and
                        // skipped without stopping the loop.
                        localizations[localization.language] = localization
                    } catch (e: Exception) {
                        Log.e("MRGSCOPPA", "Couldn't parse localization, cause: " + e.message, e)
                    }
                }
            } catch (e: Exception) {
                Log.e("MRGSCOPPA", "Couldn't open localizations: coppa/mrgscoppa_langs.json", e)
            }

            // Korean is chosen only under PIPA and only when a ko entry was parsed; every other
            // case uses en. For example, PIPA with no ko entry gives en.
            var localeKey: String? = "en"
            if (agreementInfo.regulation === MRGSGDPRRegulation.PIPA && localizations.containsKey(
                    "ko"
                )
            ) {
                localeKey = "ko"
            }
            // This is null when the chosen key was not parsed, which later triggers the
            // HtmlLocalization exception.
            val localization = localizations[localeKey]

            var uiLocalization: UiLocalization? = null
            val translations: Map<String, Lazy<UiLocalization>> = UiLocalization.translations
            val lazyUiLocalization = translations[localeKey]
            if (lazyUiLocalization != null) {
                uiLocalization = lazyUiLocalization.value
            }
            // UI strings fall back to en when the chosen key has no translation or yields null; a
            // missing en entry makes the !! throw.
            if (lazyUiLocalization == null || uiLocalization == null) {
                uiLocalization = translations["en"]!!.value
            }


            val optionsBuilder = CoppaOptions.CoppaOptionsBuilder().apply {
                privacyUrl = owner.appId
                termsUrl = owner.parameters.birthdayPage
                language = owner.parameters.emailPage
                gameId = owner.parameters.checkPage
                countryCode = owner.parameters.restrictPage
                showCloseButton = owner.parameters.showCloseButton
                this.localization = localization
                this.uiLocalization = uiLocalization
            }
            // Where the check on a page value triggers, the bundled asset page for that builder
            // field is used instead.
            if (z0_2.k(optionsBuilder.termsUrl)) {
                optionsBuilder.termsUrl = "coppa/mrgscoppa_birthday.html"
            }
            if (z0_2.k(optionsBuilder.gameId)) {
                optionsBuilder.gameId = "coppa/mrgscoppa_check.html"
            }
            if (z0_2.k(optionsBuilder.language)) {
                optionsBuilder.language = "coppa/mrgscoppa_email.html"
            }
            if (z0_2.k(optionsBuilder.countryCode)) {
                optionsBuilder.countryCode = "coppa/mrgscoppa_restrict.html"
            }
            if (optionsBuilder.localization == null) {
                throw IllegalStateException("HtmlLocalization cannot be null.")
            }
            if (optionsBuilder.uiLocalization == null) {
                throw IllegalStateException("UiLocalization cannot be null.")
            }
            val options = CoppaOptions(optionsBuilder)

            // Options and handler reach the fragment only through its arguments, so both are
            // passed as Parcelables under these keys.
            val bundle = Bundle()
            bundle.putParcelable("coppa_options", options)
            bundle.putParcelable("callback", resultHandler)
            val fragment: Fragment = CoppaDialogFragment()
            fragment.arguments = bundle
            // The fragment is added without a container under a fixed tag. commitAllowingStateLoss
            // lets the commit run even after the activity saved its state, at the cost of the
            // change being lost on restore.
            activity.fragmentManager.beginTransaction().add(fragment, "MRGSCoppaDialog")
                .commitAllowingStateLoss()
        } else {
            ResultHandler.sendResult(resultHandler, isEligibleReason)
        }
    }

}
