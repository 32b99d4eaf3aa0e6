/*
 * Adapts the Unity Ads initialization callbacks into a single SafeContinuation result, logging
 * each outcome. Completion resumes it with success(Unit). Failure resumes it with the fixed
 * AdapterLoadError.Initialization error.
 */
package com.drabenex.xmediator.mediation.unity.utils

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

/**
 * The continuation is supplied by whoever starts initialization and is resumed from exactly one of
 * the two callbacks.
 */
internal class InitializationListener(private val continuation: SafeContinuation<Either<AdapterLoadError, Unit>>) : IUnityAdsInitializationListener {

    override fun onInitializationComplete() {
        XMediatorLogger.info(Category.loggerCategory) { "Unity Ads initialization completed" }
        continuation.resume(success(Unit))
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String) {
        XMediatorLogger.error(Category.loggerCategory) { "Unity Ads initialization failed: $error - $message" }
        // The SDK's error kind and message reach only the log; callers get the same Initialization
        // error for every failure cause.
        continuation.resume(error(AdapterLoadError.Initialization))
    }
}
