package com.drabenex.xmediator.core.domain.consent

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.api.entities.ConsentInformation

/**
 * The consent the app gave, kept across launches, with the IAB values a CMP stored.
 */
interface ConsentRepository {
    suspend fun init(dataStore: DataStore<Preferences>)

    suspend fun save(consentInformation: ConsentInformation)

    suspend fun updateConsentInformation(consentInformation: ConsentInformation)

    fun getLatestConsent(): ConsentInformation?

    suspend fun saveConsentString(consentString: String)

    suspend fun cleanSavedIsChildDirected()

    /**
     * The consent as the adapters get it.
     */
    suspend fun getConsent(): ConsentConfiguration

    /**
     * The consent as it is sent to the server.
     */
    suspend fun get(): Consent2

    /**
     * The consent the app gave, with the economic area a CMP reported (null when none did).
     */
    fun getEnrichedConsent(): EnrichedConsent
}

class EnrichedConsent(
    val consent: ConsentConfiguration,
    val economicArea: String?,
)
