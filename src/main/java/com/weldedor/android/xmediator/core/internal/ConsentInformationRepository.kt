/*
 * Holds the current consent information, persists its child-directed flag in preferences and
 * resolves an effective consent that takes a missing child-directed value from the stored flag.
 * updateConsentInformation saves the new value under the mutex and writes or removes the stored
 * flag when the value states one. It then resolves the effective value and keeps it in
 * latestConsent. When the consent toggle is off, resolution yields a default ConsentInformation
 * and ignores stored data.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ConsentInformationRepository(
    private val preferencesStore: SafeDataStore?
) : Marker {
    private var sdkContext: SdkContext? = null

    private var consentInformation: ConsentInformation? = null

    private var latestConsent: ConsentInformation? = null
    private var consentSource: String? = null
    private val mutex = Mutex()

    init {
        val dispatchers = CoroutineDispatchers()
        // Loading starts at construction; with no preferencesStore, the edits and reads below are
        // skipped.
        CoroutineScope(dispatchers.defaultLazy.value).launch(
            block = ConsentInformationLoadLambda(this@ConsentInformationRepository)
        )
    }

    internal suspend fun updateConsentInformation(information: ConsentInformation) {
        XMediatorLogger.info(Category.consent) { "Consent: $information" }

        mutex.withLock {
            consentInformation = information

            // A null isChildDirected leaves the stored flag untouched. True stores it, and false
            // removes the key, so a later read yields null rather than false.
            information.isChildDirected?.also { childDirected ->
                if (childDirected) preferencesStore?.edit { mutablePreferences ->
                    mutablePreferences[CHILD_DIRECTED_KEY] = true
                } else preferencesStore?.edit { mutablePreferences ->
                    mutablePreferences.remove(CHILD_DIRECTED_KEY)
                }
            }
        }

        // Called after leaving withLock, because resolveConsentInformation locks the same
        // non-reentrant Mutex and would suspend forever if called inside it.
        latestConsent = resolveConsentInformation()
    }

    private suspend fun resolveConsentInformation(): ConsentInformation {
        return if (!XMediatorToggles.isConsentInformationEnabled) ConsentInformation()

        else mutex.withLock {
            val information = consentInformation

            // A value that already carries isChildDirected is returned as is, without reading
            // preferences.
            if (information != null && information.isChildDirected != null) {
                latestConsent = information
                return information
            }

            // The stored child-directed flag is used when the current consent does not carry one
            val isChildDirected = preferencesStore?.dataFlow?.let { pf ->
                pf.map { preferences -> preferences[CHILD_DIRECTED_KEY] }.first()
            }

            (if (information != null) ConsentInformation(
                hasUserConsent = information.hasUserConsent,
                doNotSell = information.doNotSell,
                isChildDirected = isChildDirected,
                isCMPAutomationEnabled = information.isCMPAutomationEnabled,
                cmpDebugSettings = information.cmpDebugSettings
            ) else ConsentInformation(isChildDirected = isChildDirected))
                .also {
                    // With the stored flag true and a consent whose isChildDirected is null, the
                    // copy carries true and later calls return it early. If nothing is stored, the
                    // copy still has null and each call reads preferences again.
                    consentInformation = it
                    latestConsent = it
                }
        }
    }

    companion object {
        private val CHILD_DIRECTED_KEY = booleanPreferencesKey("consent_information_is_child_directed")
    }
}
