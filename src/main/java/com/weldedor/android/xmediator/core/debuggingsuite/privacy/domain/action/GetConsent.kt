package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.Consent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.internal.ConfigAccessor
import com.weldedor.android.xmediator.core.internal.ConsentInformationRepository
import com.weldedor.android.xmediator.core.internal.Marker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

internal class GetConsent(
    private val repository: DebuggingSuiteRepository,
    private val consentInfoSource: Marker,
    private val consentDataSource: ConfigAccessor
) {

    /**
     * Emits one Consent per initialization status update, skipping updates while the SDK is not
     * initialized; consent data is read again at each emission.
     */
    fun execute(): Flow<Consent> = repository.getInitializationStatus()
        .filter { status -> status != InitializationStatus.SdkNotInitialized }
        .map {
            // consentInfoSource must be a ConsentInformationRepository, or this cast throws.
            val regulationConsent = (consentInfoSource as ConsentInformationRepository).resolveConsentInformation()

            // A priority of -1 means unset and becomes null.
            Consent(
                consentDataSource.priority.takeUnless { it == -1 },
                consentDataSource.key,
                consentDataSource.value,
                consentDataSource.instanceId,
                consentDataSource.adapterName,
                consentDataSource.label,
                regulationConsent,
                (consentInfoSource as ConsentInformationRepository).getStorage
            )
        }
        .onStart { Consent.notAvailable() }

}
