/*
 * Forwards the Google Mobile Ads initialization callback to one of two handlers, chosen by the
 * integer passed at construction. With 0, the status goes to GoogleMediationAdapter.b together
 * with the adapter and completion listener held in b and c. Any other value treats b as init
 * params and c as a suspended continuation: it applies the mute setting, marks the initializer
 * done, logs, and resumes the caller with success.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.adapter.MaxAdapter
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInitializer
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleCategories
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInitParams
import com.drabenex.xmediator.mediation.google_ads.internal.LogMessageConstants
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

// [a] selects the callback: 0 forwards to the AppLovin adapter, otherwise the Google Ads initializer is completed.
class b_2(
    @JvmField val a: Int,
    @JvmField val b: Any,
    @JvmField val c: Any
) :
    OnInitializationCompleteListener {

    override fun onInitializationComplete(status: InitializationStatus) {
        when (a) {
            0 -> {
                GoogleMediationAdapter.b(
                    b as GoogleMediationAdapter,
                    c as MaxAdapter.OnCompletionListener,
                    status
                )
            }
            else -> {
                val initParams = b as GoogleInitParams
                @Suppress("UNCHECKED_CAST")
                val continuation = c as SafeContinuation<Any?>
                // Muting and the initialized flag are both set before resuming, so code that runs
                // after the continuation resumes already sees them.
                MobileAds.setAppMuted(initParams.muteAds)
                GoogleAdsInitializer.initialized = true
                XMediatorLogger.info(GoogleCategories.mainTag, LogMessageConstants(13))
                // Resumes with success whatever the status holds, because this branch never reads
                // status.
                continuation.resume(success(Unit))
            }
        }

    }
}
