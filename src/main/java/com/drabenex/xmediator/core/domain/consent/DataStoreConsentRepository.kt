package com.drabenex.xmediator.core.domain.consent

import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import kotlinx.coroutines.flow.first
import org.json.JSONObject

/**
 * Keeps the latest ConsentInformation in memory and in the SDK's DataStore, and reads the IAB
 * values from the preferences a CMP writes.
 */
internal class DataStoreConsentRepository(
    private val iabPreferences: Lazy<SharedPreferences>,
) : ConsentRepository {
    @Volatile
    private var latest: ConsentInformation? = null
    private var dataStore: DataStore<Preferences>? = null

    override suspend fun init(dataStore: DataStore<Preferences>) {
        this.dataStore = dataStore
        if (latest == null) {
            latest = dataStore.data.first()[CONSENT_KEY]?.let { fromJson(JSONObject(it)) }
        }
    }

    override suspend fun save(consentInformation: ConsentInformation) {
        latest = consentInformation
        dataStore?.edit { it[CONSENT_KEY] = toJson(consentInformation).toString() }
    }

    override suspend fun updateConsentInformation(consentInformation: ConsentInformation) = save(consentInformation)

    override fun getLatestConsent(): ConsentInformation? = latest

    override suspend fun saveConsentString(consentString: String) {
        dataStore?.edit { it[CONSENT_STRING_KEY] = consentString }
    }

    override suspend fun cleanSavedIsChildDirected() {
        val current = latest ?: return
        save(ConsentInformation(current.hasUserConsent, current.doNotSell, null, current.isCMPAutomationEnabled, current.cmpDebugSettings))
    }

    override suspend fun getConsent(): ConsentConfiguration {
        val information = latest ?: ConsentInformation()
        return ConsentConfiguration(information.hasUserConsent, information.doNotSell, null, information.isChildDirected)
    }

    override suspend fun get(): Consent2 {
        val preferences = iabPreferences.value
        return Consent2(
            information = latest ?: ConsentInformation(),
            data = ConsentData(
                gdprApplies = if (preferences.contains(GDPR_APPLIES)) preferences.all[GDPR_APPLIES]?.toString()?.toIntOrNull() else null,
                tcString = preferences.getString(TC_STRING, null),
                uspString = preferences.getString(US_PRIVACY, null),
                addtlConsent = preferences.getString(ADDTL_CONSENT, null),
            ),
        )
    }

    override fun getEnrichedConsent(): EnrichedConsent {
        val information = latest ?: ConsentInformation()
        return EnrichedConsent(
            ConsentConfiguration(information.hasUserConsent, information.doNotSell, null, information.isChildDirected),
            null,
        )
    }

    private fun toJson(information: ConsentInformation) = JSONObject().apply {
        putOpt("has_user_consent", information.hasUserConsent)
        putOpt("do_not_sell", information.doNotSell)
        putOpt("is_child_directed", information.isChildDirected)
        put("cmp_automation", information.isCMPAutomationEnabled)
    }

    private fun fromJson(json: JSONObject) = ConsentInformation(
        hasUserConsent = json.opt("has_user_consent") as? Boolean,
        doNotSell = json.opt("do_not_sell") as? Boolean,
        isChildDirected = json.opt("is_child_directed") as? Boolean,
        isCMPAutomationEnabled = json.optBoolean("cmp_automation"),
    )

    private companion object {
        val CONSENT_KEY = stringPreferencesKey("consent_information")
        val CONSENT_STRING_KEY = stringPreferencesKey("consent_string")
        const val GDPR_APPLIES = "IABTCF_gdprApplies"
        const val TC_STRING = "IABTCF_TCString"
        const val US_PRIVACY = "IABUSPrivacy_String"
        const val ADDTL_CONSENT = "IABTCF_AddtlConsent"
    }
}
