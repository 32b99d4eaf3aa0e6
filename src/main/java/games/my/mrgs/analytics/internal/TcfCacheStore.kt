/*
 * Stores one consent answer as a JSON string under a single SharedPreferences key and reads it
 * back. writeConsent always stores the TCF type but adds the three consent flags only when a
 * consent is given, so readTcfType can succeed while readConsent returns null. Both readers parse
 * the stored string again on every call, log parse errors and return null instead of throwing.
 */
package games.my.mrgs.analytics.internal

import android.content.Context

import com.appsflyer.AppsFlyerConsent

import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.utils.optBooleanOrNull

import org.json.JSONObject

class TcfCacheStore(private val context: Context, log: Boolean) {

    constructor(context: Context) : this(context, false)

    fun hasTcfCache(): Boolean {
      // This only checks that the key exists, so an empty stored string counts as present even
      // though both readers return null for it.
      return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_TCF_CACHE, null) != null
    }

    /** Whether an answer (the TCF type, with or without a consent) is stored. */
    fun hasConsentAnswer(): Boolean = hasTcfCache()

    fun readConsent(): AppsFlyerConsent? {
      val jsonValue = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_TCF_CACHE, null)
      if (jsonValue.isNullOrEmpty()) return null
      var consent: AppsFlyerConsent? = null
      try {
        val json = JSONObject(jsonValue)
        // The consent is rebuilt only when the GDPR key exists. writeConsent stores
        // JSONObject.NULL rather than leaving the key out, so a null subject flag still gives a
        // consent here, and any value other than true becomes false for that flag.
        if (json.has(USER_SUBJECT_TO_GDPR)) {
          consent = AppsFlyerConsent.forNonGDPRUser().copy(
            json.optBooleanOrNull(USER_SUBJECT_TO_GDPR) == true,
            json.optBooleanOrNull(DATA_USAGE),
            json.optBooleanOrNull(ADS_PERSONALIZATION)
          )
        }
      } catch (e: Exception) {
        MRGSLog.d("MRGSAppsFlyer error, couldn't read consent: $e")
      }
      return consent
    }

    fun readTcfType(): TCFType? {
      val jsonValue = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_TCF_CACHE, null)
      if (jsonValue.isNullOrEmpty()) return null
      try {
        val json = JSONObject(jsonValue)
        // optString returns an empty string for a missing key, which falls into the else branch
        // and returns null.
        val tcfType = json.optString(TCF_TYPE)
        return when (tcfType) {
          TCFType.AUTOMATIC.value -> TCFType.AUTOMATIC
          TCFType.MANUAL.value -> TCFType.MANUAL
          else -> {
            MRGSLog.d("MRGSAppsFlyer error, unknown tcf type: $tcfType")
            null
          }
        }
      } catch (e: Exception) {
        MRGSLog.d("MRGSAppsFlyer error, couldn't read tcf type: $e")
      }
      return null
    }

    fun writeConsent(tcfType: TCFType, consent: AppsFlyerConsent?) {
      val json = JSONObject()
      json.put(TCF_TYPE, tcfType.value)
      if (consent != null) {
        json.put(USER_SUBJECT_TO_GDPR, consent.isUserSubjectToGDPR ?: JSONObject.NULL)
        json.put(DATA_USAGE, consent.hasConsentForDataUsage ?: JSONObject.NULL)
        json.put(ADS_PERSONALIZATION, consent.hasConsentForAdsPersonalization ?: JSONObject.NULL)
      }
      // This replaces the whole entry, so a call without a consent drops any flags stored before.
      // apply() updates the in-memory preferences at once and writes to disk in the background.
      val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
      prefs.putString(PREF_TCF_CACHE, json.toString())
      prefs.apply()
    }

    private companion object {
      private val PREFS_NAME = "mrgservice.comon.analytics_shared_preferences"
      private val PREF_TCF_CACHE = "tcfCache"

      private val TCF_TYPE = "tcfType"
      private val USER_SUBJECT_TO_GDPR = "user_subject_to_gdpr"
      private val DATA_USAGE = "data_usage"
      private val ADS_PERSONALIZATION = "ads_personalization"
      private val AD_STORAGE = "ad_storage"
    }
  }
