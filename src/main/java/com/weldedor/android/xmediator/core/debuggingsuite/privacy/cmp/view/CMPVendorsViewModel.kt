/*
 * Mirrors the networks-consent stream of the GetNetworksConsent use case into a state flow that a
 * view can observe. The init block launches one collection on the scope, by default on the main
 * dispatcher, and writes each emitted value into the state. Errors are logged as warnings and are
 * not rethrown.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.getDebuggingSuite
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class CMPVendorsViewModel(
    private val getNetworksConsentUseCase: GetNetworksConsent,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value),
) {

    /**
     * Starting at NotAvailable lets collectors get a value before the use case first emits.
     */
    private val consentState = MutableStateFlow<NetworksConsent>(NetworksConsent.NotAvailable)
    private val consentFlow: StateFlow<NetworksConsent> = consentState

    /**
     * The StateFlow keeps only the latest value, so a slow collector skips intermediate consents.
     */
    val networksConsent: Flow<NetworksConsent>
        get() = consentFlow

    init {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            XMediatorLogger.warning(Category.getDebuggingSuite()) {
                "$TAG: ${exception.message} - ${exception.cause}"
            }
        }

        // Any exception ends this collection, and the state keeps its last value.
        scope.launch(exceptionHandler) {
            getNetworksConsentUseCase.execute().collect {
                consentState.value = it
            }
        }
    }

    /**
     * The owner must call this, because nothing else cancels the scope; after it, no further
     * consent updates arrive.
     */
    fun onCleared() {
        scope.cancel()
    }
}

private const val TAG = "CMPVendorsViewModel"
