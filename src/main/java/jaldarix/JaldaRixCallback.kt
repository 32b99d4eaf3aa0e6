/*
 * Receives the decision on whether the age-check dialog should be shown. When told to show, it
 * builds dialog options from several sources: the COPPA implementation's parameters, a
 * localization read from a bundled JSON asset and a UI localization table. It then adds a
 * CoppaDialog fragment that carries those options and the result handler. When told not to show,
 * it only passes the reason on to the result handler. MrgsCoppaImpl builds one instance per show
 * request and either calls accept directly or hands the instance to other callback objects.
 */
package jaldarix

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.util.Log
import coppa.CoppaDialog
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.coppa.internal.data.Localization
import games.my.mrgs.coppa.internal.data.UiLocalization
import games.my.mrgs.coppa.internal.ui.CoppaOptions
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRRegulation
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.utils.optional.BiConsumer
import org.json.JSONArray
import org.json.JSONObject
import app.util.StreamUtils
import app.util.StringUtils

class JaldaRixCallback(
    @JvmField val coppa: MrgsCoppaImpl,
    @JvmField val activity: Activity,
    @JvmField val handler: ResultHandler
) : BiConsumer<Boolean?, MRGSCOPPAShowResult.Reason?> {

    override fun accept(shouldShow: Boolean?, reason: MRGSCOPPAShowResult.Reason?) {
        // shouldShow is force-unwrapped, so a null value throws NullPointerException rather than
        // counting as false.
        if (shouldShow!!) {
            val gdpr = MRGSGDPR.getInstance() as GDPR
            val info = gdpr.j.g(activity) ?: games.my.mrgs.gdpr.internal.e(JSONObject())
            val agreement = games.my.mrgs.gdpr.internal.b(info)
            Log.d("COPPA", "agreement: $agreement")
            val localizations = HashMap<String, Localization>()
            // Any failure opening or reading the asset is logged and leaves the map empty or
            // partial. If the chosen language is then missing, builder.g stays null and the check
            // below throws. So a missing asset still ends in IllegalStateException.
            try {
                val json = StreamUtils.readString(activity.assets.open("coppa/mrgscoppa_langs.json"))
                if (StringUtils.isEmpty(json)) {
                    throw IllegalStateException("coppa/mrgscoppa_langs.json is broken.")
                }
                val array = JSONArray(json)
                for (i in 0 until array.length()) {
                    // A bad entry is skipped on its own so the other languages still load; a
                    // repeated language key keeps the last entry.
                    try {
                        val localization = Localization(array.getJSONObject(i))
                        localizations[localization.b] = localization
                    } catch (e: Exception) {
                        Log.e("MRGSCOPPA", "Couldn't parse localization, cause: " + e.message, e)
                    }
                }
            } catch (e: Exception) {
                Log.e("MRGSCOPPA", "Couldn't open localizations: coppa/mrgscoppa_langs.json", e)
            }
            // Korean is used only under PIPA and when its localization is available
            val defaultLanguage = if (agreement.regulation == MRGSGDPRRegulation.PIPA && localizations.containsKey("ko")) "ko" else "en"
            val localization: Localization? = localizations[defaultLanguage]
            // Falls back to the English UI table when the chosen language has none; the !! throws
            // if English is also absent.
            val uiLocalization = UiLocalization.n[defaultLanguage]?.value ?: UiLocalization.n["en"]!!.value
            val builder = CoppaOptions.b()
            builder.a = coppa.appId
            builder.b = coppa.parameters.birthdayPage
            builder.d = coppa.parameters.emailPage
            builder.c = coppa.parameters.checkPage
            builder.e = coppa.parameters.restrictPage
            builder.f = coppa.parameters.extraPage
            builder.g = localization
            builder.h = uiLocalization
            // Empty page paths fall back to bundled HTML assets. The extra page is the only one
            // left without a default.
            if (StringUtils.isEmpty(builder.b)) {
                builder.b = "coppa/mrgscoppa_birthday.html"
            }
            if (StringUtils.isEmpty(builder.c)) {
                builder.c = "coppa/mrgscoppa_check.html"
            }
            if (StringUtils.isEmpty(builder.d)) {
                builder.d = "coppa/mrgscoppa_email.html"
            }
            if (StringUtils.isEmpty(builder.e)) {
                builder.e = "coppa/mrgscoppa_restrict.html"
            }
            if (builder.g == null) {
                throw IllegalStateException("HtmlLocalization cannot be null.")
            }
            if (builder.h == null) {
                throw IllegalStateException("UiLocalization cannot be null.")
            }
            // The options are built only after both localizations pass the null checks.
            val coppaOptions = CoppaOptions(builder)
            val bundle = Bundle()
            bundle.putParcelable("coppa_options", coppaOptions)
            bundle.putParcelable("callback", handler)
            val fragment: Fragment = CoppaDialog()
            fragment.arguments = bundle
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, at the risk that the addition is lost on restore.
            activity.fragmentManager.beginTransaction().add(fragment, "MRGSCoppaDialog").commitAllowingStateLoss()
        } else {
            // No UI is built on this path; the reason, possibly null, is handed to
            // ResultHandler.c.
            ResultHandler.c(handler, reason)
        }
    }
}
