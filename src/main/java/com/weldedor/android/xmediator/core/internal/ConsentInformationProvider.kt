/*
 * Builds an EnrichedConsent from a consent source and a CMP string cache in two ways. load
 * suspends while the source resolves current consent. getSnapshot reads the last known value
 * instead and falls back to an empty ConsentInformation. Both read the CMP toggle on every call:
 * when it is on they copy the cache fields, and when it is off they set every CmpConsent field to
 * null. Both also attach the source's consentSource and storage.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class ConsentInformationProvider(
    private val consentInformationSource: ConsentInformationSource,
    private val cmpConsentStringSource: CmpCacheSource,
) : ConsentProvider {

    override suspend fun load(): EnrichedConsent {
        val current = consentInformationSource.resolveConsentInformation()
        val cmpConsent = if (XMediatorToggles.isCMPConsentStringEnabled) {
            // takeIf maps a negative priority to null, so -1 becomes null while 0 passes through.
            CmpConsent(
                priority = cmpConsentStringSource.priority.takeIf { it >= 0 },
                key = cmpConsentStringSource.key,
                instanceId = cmpConsentStringSource.instanceId,
                value = cmpConsentStringSource.value,
                adapterName = cmpConsentStringSource.adapterName,
                label = cmpConsentStringSource.label,
            )
        } else {
            // With the toggle off, no cache field is read at all.
            CmpConsent(null, null, null, null, null, null)
        }
        return EnrichedConsent(
            consentInformation = current,
            cmpConsent = cmpConsent,
            consentSource = consentInformationSource.consentSource,
            consentInformationStorage = consentInformationSource.storage,
        )
    }

    override fun getSnapshot(): EnrichedConsent {
        // Never suspends; a null latestConsent yields a default-constructed ConsentInformation.
        val current = consentInformationSource.latestConsent ?: ConsentInformation()
        val cmpConsent = if (XMediatorToggles.isCMPConsentStringEnabled) {
            CmpConsent(
                priority = cmpConsentStringSource.priority.takeIf { it >= 0 },
                key = cmpConsentStringSource.key,
                instanceId = cmpConsentStringSource.instanceId,
                value = cmpConsentStringSource.value,
                adapterName = cmpConsentStringSource.adapterName,
                label = cmpConsentStringSource.label,
            )
        } else {
            CmpConsent(null, null, null, null, null, null)
        }
        return EnrichedConsent(
            consentInformation = current,
            cmpConsent = cmpConsent,
            consentSource = consentInformationSource.consentSource,
            consentInformationStorage = consentInformationSource.storage,
        )
    }
}
