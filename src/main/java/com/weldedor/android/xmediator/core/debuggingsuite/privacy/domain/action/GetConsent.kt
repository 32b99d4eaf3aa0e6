/*
 * Builds a stream of consent snapshots for the debugging suite. Each initialization status from
 * the repository other than SdkNotInitialized triggers a fresh read of the consent source and the
 * consent repository, and the results are packed into one Consent. While the status is
 * SdkNotInitialized, nothing passes through.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.Consent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.drabenex.xmediator.consent.domain.ConsentSource
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

internal class GetConsent(
    private val repository: DebuggingSuiteRepository,
    private val consentInfoSource: ConsentRepository,
    private val consentDataSource: ConsentSource
) {

    /**
     * The reads happen inside map, so values are taken when each status arrives, not when execute
     * is called. A later status yields a new snapshot.
     */
    fun execute(): Flow<Consent> = repository.getInitializationStatus()
        .filter { status -> status != InitializationStatus.SdkNotInitialized }
        .map {
            // The consent the app gave, or an empty one when it gave none.
            val regulationConsent = consentInfoSource.getLatestConsent() ?: ConsentInformation()

            // A consent version of -1 is passed as null; any other value, such as 3, goes through
            // as 3. The CMP result is read from the stored consent via get(), separately from the
            // latest consent above.
            Consent(
                consentDataSource.consentVersion.takeUnless { it == -1 },
                consentDataSource.tcString,
                consentDataSource.gppString,
                consentDataSource.usPrivacy,
                null,
                null,
                regulationConsent,
                consentInfoSource.get().cmpResult
            )
        }
        .onStart { Consent.notAvailable() }

}
