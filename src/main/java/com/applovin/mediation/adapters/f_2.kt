/*
 * Forwards the Moloco SDK initialization callback to one of two handlers, and the constructor used
 * decides which. The first constructor stores the AppLovin adapter and completion listener and
 * passes the raw status on to MolocoMediationAdapter.g. The second stores init params and a
 * continuation. On success that route applies the consent flags to MolocoPrivacy and then resumes
 * with success. On any other status it logs the status and resumes with an initialization error.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.adapter.MaxAdapter
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.api.ObjectMessageSupplier
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.banner.MelveLixBannerLogMessage
import com.drabenex.xmediator.mediation.moloco.XMediatorMolocoMediationNetwork
import com.drabenex.xmediator.mediation.moloco.entities.MolocoInitParams
import com.drabenex.xmediator.mediation.moloco.utils.molocoCategory
import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener
import com.moloco.sdk.publisher.privacy.MolocoPrivacy

// [a] selects the callback: 0 forwards to the AppLovin adapter, 1 completes the Moloco network initialization.
class f_2 : MolocoInitializationListener {
    @JvmField val a: Int
    @JvmField val b: Any
    @JvmField val c: Any

    /**
     * Sets a to 0, which routes the callback to MolocoMediationAdapter.g.
     */
    constructor(b: MolocoMediationAdapter, c: MaxAdapter.OnCompletionListener) {
        a = 0
        this.b = b
        this.c = c
    }

    /**
     * Sets a to 1. The network argument is accepted but not stored, so only the params and the
     * continuation reach the callback.
     */
    constructor(network: XMediatorMolocoMediationNetwork, b: MolocoInitParams, c: SafeContinuation<*>) {
        a = 1
        this.b = b
        this.c = c
    }

    override fun onMolocoInitializationStatus(status: MolocoInitStatus) {
        when (a) {
            0 -> {
                MolocoMediationAdapter.g(
                    b as MolocoMediationAdapter,
                    c as MaxAdapter.OnCompletionListener,
                    status
                )
            }
            else -> {
                val initParams = b as MolocoInitParams
                @Suppress("UNCHECKED_CAST")
                val continuation = c as SafeContinuation<Any?>
                // Only Initialization.SUCCESS counts as success; every other value falls through
                // to the error branch.
                if (status.initialization == Initialization.SUCCESS) {
                    XMediatorLogger.debug(Category.molocoCategory(), MelveLixBannerLogMessage(15))
                    val consent = initParams.consent
                    // Privacy is set only after a successful init and before resuming, so the
                    // caller continues with the user consent, age restriction and do-not-sell
                    // flags already applied.
                    MolocoPrivacy.setPrivacy(
                        MolocoPrivacy.PrivacySettings(
                            consent.hasUserConsent,
                            consent.isAgeRestricted,
                            consent.isDoNotSell
                        )
                    )
                    continuation.resume(success(Unit))
                } else {
                    XMediatorLogger.error(Category.molocoCategory(), ObjectMessageSupplier(status, 22))
                    // Failure reaches the caller as an error result through the continuation
                    // rather than as a thrown exception.
                    continuation.resume(error(AdapterLoadError.Initialization))
                }
            }
        }
    }
}
