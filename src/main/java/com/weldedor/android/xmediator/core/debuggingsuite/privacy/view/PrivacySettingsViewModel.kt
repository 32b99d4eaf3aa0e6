/*
 * Keeps the privacy screen's state. Construction starts two coroutines in the scope that collect
 * the consent and networks-consent flows and copy each value into a state flow. Each state flow
 * holds a not-available value until the first emission. Errors in the collectors are logged as
 * warnings, and onCleared cancels the scope to stop collection.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.Consent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class PrivacySettingsViewModel(
    private val getConsentAction: GetConsent,
    private val getNetworksConsentAction: GetNetworksConsent,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value)
) {
    /**
     * Attached to both launches in init; it logs the exception's message and cause at warning
     * level.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        XMediatorLogger.warning(Category.debuggingSuite) { "PrivacySettingsViewModel: ${exception.message} - ${exception.cause}" }
    }

    /**
     * Seeded with notAvailable so that consent has a value for collectors before the first real
     * consent arrives. As a StateFlow, it skips a value equal to the current one.
     */
    private val consentState = MutableStateFlow(Consent.notAvailable())
    val consent: Flow<Consent> = consentState

    private val networksConsentState = MutableStateFlow<NetworksConsent>(NetworksConsent.NotAvailable)
    val networksConsent: Flow<NetworksConsent> = networksConsentState

    init {
        // Each collect runs until its flow ends or the scope is cancelled. The two collectors are
        // started independently.
        scope.launch(exceptionHandler) { getConsentAction.execute().collect { consentState.value = it } }
        scope.launch(exceptionHandler) { getNetworksConsentAction.execute().collect { networksConsentState.value = it } }
    }

    /**
     * Cancels the whole scope, including one passed in by a caller. Launches made on it afterwards
     * do not run.
     */
    fun onCleared() {
        scope.cancel()
    }

}
