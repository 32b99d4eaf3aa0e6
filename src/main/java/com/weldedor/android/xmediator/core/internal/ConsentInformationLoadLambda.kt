package com.weldedor.android.xmediator.core.internal

/**
 * Resolves the consent information and stores it on the owner.
 */
class ConsentInformationLoadLambda(private val owner: ConsentInformationRepository) {

    /**
     * Each call resolves again and overwrites latestConsent.
     */
    suspend fun load() {
        owner.latestConsent = owner.resolveConsentInformation()
    }
}
