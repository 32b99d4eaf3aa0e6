/*
 * Starts Audience Network SDK initialization with the configured placement ids and mediation name,
 * handing the caller's continuation to FacebookInitListener.
 */
package com.drabenex.xmediator.mediation.facebook

import android.content.Context
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.facebook.ads.AudienceNetworkAds

/**
 * Implements a function type, so callers start initialization by invoking an instance with a
 * continuation.
 */
class AudienceNetworkInitializer(
    private val context: Context,
    private val initParams: FacebookInitParams
) : (SafeContinuation<Any?>) -> Unit {

    override fun invoke(continuation: SafeContinuation<Any?>) {
        // Returns once initialize() is called; the outcome reaches the continuation only through
        // the listener.
        AudienceNetworkAds.buildInitSettings(context)
            .withPlacementIds(initParams.placementIds.toList())
            .withMediationService(initParams.mediationName)
            .withInitListener(FacebookInitListener(continuation))
            .initialize()
    }
}
