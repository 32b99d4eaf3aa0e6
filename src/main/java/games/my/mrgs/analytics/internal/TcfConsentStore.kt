/*
 * Persists a TCF type and an optional AppsFlyer consent as one JSON string under the "tcfCache"
 * key in private shared preferences, and rebuilds them from it. saveConsent writes the whole
 * entry, replacing any earlier one. readConsent and readTcfType each reparse it on their own and
 * return null when it is missing, empty or unparsable. hasCachedTcf only tests that the key
 * exists.
 */
package games.my.mrgs.analytics.internal

import android.content.Context

import androidx.annotation.RestrictTo

import com.appsflyer.AppsFlyerConsent

import games.my.mrgs.MRGSLog

import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class TcfConsentStore(private val context: Context) {

    /**
     * An empty stored string counts as cached here, though both read methods return null for it.
     */
    fun hasCachedTcf(): Boolean {
        return context.getSharedPreferences(kSharedPreferencesName, Context.MODE_PRIVATE)
            .getString("tcfCache", null) != null
    }

    fun readConsent(): AppsFlyerConsent? {
        val cache = context.getSharedPreferences(kSharedPreferencesName, Context.MODE_PRIVATE)
            .getString("tcfCache", null)

        if (cache.isNullOrEmpty()) return null

        return try {
            val tcf = JSONObject(cache)
            // optBoolean yields false for an absent key, so an entry saved with a null consent
            // reads back as a non-GDPR consent rather than null.
            if (tcf.optBoolean("user_subject_to_gdpr")) {
                val dataUsage = tcf.optBoolean("data_usage")
                val adsPerso = tcf.optBoolean("ads_personalization")
                AppsFlyerConsent.forGDPRUser(dataUsage, adsPerso)
            } else {
                AppsFlyerConsent.forNonGDPRUser()
            }
        } catch (e: Exception) {
            MRGSLog.d("MRGSAppsFlyer error, couldn't read consent: $e")
            null
        }
    }

    fun readTcfType(): TCFType? {
        val cache = context.getSharedPreferences(kSharedPreferencesName, Context.MODE_PRIVATE)
            .getString("tcfCache", null)

        if (cache.isNullOrEmpty()) return null

        return try {
            val tcf = JSONObject(cache)
            // optString gives an empty string for an absent key, which falls through to the else
            // branch.
            when (val tcfType = tcf.optString("tcfType")) {
                TCFType.AUTOMATIC.value() -> TCFType.AUTOMATIC
                TCFType.MANUAL.value() -> TCFType.MANUAL
                else -> {
                    MRGSLog.d("MRGSAppsFlyer error, unknown tcf type: $tcfType")
                    null
                }
            }
        } catch (e: Exception) {
            MRGSLog.d("MRGSAppsFlyer error, couldn't read tcf type: $e")
            null
        }
    }

    fun saveConsent(tcfType: TCFType, consent: AppsFlyerConsent?) {
        // Consent fields are only stored when a consent is given.
        val tcf = JSONObject().apply {
            put("tcfType", tcfType.value())
            consent?.let { cfg ->
                put("user_subject_to_gdpr", cfg.isUserSubjectToGDPR)
                put("data_usage", cfg.hasConsentForDataUsage)
                put("ads_personalization", cfg.hasConsentForAdsPersonalization)
            }
        }.toString()

        val prefs = context.getSharedPreferences(kSharedPreferencesName, Context.MODE_PRIVATE)

        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // reads right after this see the new entry.
        prefs
            .edit()
            .putString("tcfCache", tcf)
            .apply()
    }

    private companion object {
        const val kSharedPreferencesName = "mrgservice.comon.analytics_shared_preferences"
    }
}
