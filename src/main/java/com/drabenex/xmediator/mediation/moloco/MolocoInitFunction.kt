package com.drabenex.xmediator.mediation.moloco

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.entities.MolocoAdapter
import com.drabenex.xmediator.mediation.moloco.entities.MolocoInitParams
import com.drabenex.xmediator.mediation.moloco.utils.loggerCategory
import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.privacy.MolocoPrivacy

/**
 * Starts Moloco for the network's initialize: the mediation info is recorded first; on SUCCESS the
 * consent is applied before the caller resumes, any other status fails with Initialization.
 */
internal class MolocoInitFunction(
    private val params: MolocoInitParams,
    private val context: Context,
) : (SafeContinuation<Either<AdapterLoadError, Unit>>) -> Unit {
    override fun invoke(continuation: SafeContinuation<Either<AdapterLoadError, Unit>>) {
        val info = MediationInfo(params.mediationName)
        MolocoAdapter.mediationInfo = info
        MolocoAdapter.appKey = params.appKey
        Moloco.initialize(com.moloco.sdk.publisher.init.MolocoInitParams(context, params.appKey, info)) { status ->
            if (status.initialization == Initialization.SUCCESS) {
                XMediatorLogger.debug(Category.loggerCategory) { "Initialization: success" }
                val consent = params.consent
                MolocoPrivacy.setPrivacy(MolocoPrivacy.PrivacySettings(consent.hasUserConsent, consent.isAgeRestricted, consent.isDoNotSell))
                continuation.resume(success(Unit))
            } else {
                XMediatorLogger.error(Category.loggerCategory) { "Initialization failed: ${status.description}" }
                continuation.resume(error(AdapterLoadError.Initialization))
            }
        }
    }
}
