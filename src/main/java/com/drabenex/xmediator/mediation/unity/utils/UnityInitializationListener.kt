/*
 * Connects the Unity Ads initialization callbacks to a suspended caller. The SafeContinuation
 * passed in is resumed with a success Either when initialization completes. When initialization
 * fails, the SDK's error and message are logged first and the continuation is resumed with
 * AdapterLoadError.Initialization.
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

internal class UnityInitializationListener(
    private val continuation: SafeContinuation<Either<AdapterLoadError, Unit>>
) : IUnityAdsInitializationListener {
    override fun onInitializationComplete() {
        continuation.resume(Unit.success())
    }

    override fun onInitializationFailed(
        error: UnityAds.UnityAdsInitializationError,
        message: String
    ) {
        XMediatorLogger.error(Category.getLoggerCategory()) { "onInitializationFailed: error: $error, message: $message" }
        // The SDK's error code and message go only to the log, so the caller receives the generic
        // Initialization error with no detail.
        continuation.resume(AdapterLoadError.Initialization.error())
    }
}
