/*
 * Bridges the Google Mobile Ads initialization callback to a suspended caller. When the SDK
 * reports completion, it marks GoogleAdsInitializer as initialized, logs an info message and
 * resumes the waiting continuation with a success result.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** Listener used to handle completion of Google Mobile Ads (AdMob) initialization. */
internal class AdInitCompletionListener(
    private val continuation: SafeContinuation<Unit>,
) : OnInitializationCompleteListener {

    override fun onInitializationComplete(status: InitializationStatus) {
        // The flag is set before resuming, so code that continues after the continuation already
        // sees the SDK as initialized.
        GoogleAdsInitializer.initialized = true

        XMediatorLogger.info(Category(GOOGLE_TAG), GoogleAdsMessageSupplier(1))

        // The status argument is never inspected, so any completion resumes the caller as a
        // success.
        continuation.resume(success(Unit))
    }
}
