/*
 * Wraps an integer selector and two captured values in one Function1. Selector 0 forwards to
 * AdRepository.observeAndFetch, and every other selector starts Google Mobile Ads initialization;
 * in both cases the invoke argument is cast to a SafeContinuation and passed on.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import android.content.Context
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.mediation.google_ads.internal.AdInitCompletionListener
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInitParams
import com.google.android.gms.ads.MobileAds

internal class MobileAdsInitFunction1(
    private val type: Int,
    private val first: Any,
    private val second: Any,
) : Function1<Any?, Any?> {
    /**
     * The casts follow the selector, so a mismatched pair throws ClassCastException; the
     * SafeContinuation type argument is not checked at runtime.
     */
    override fun invoke(p1: Any?): Any? = when(type) {
        0 -> AdRepository.observeAndFetch(this.first as AdRepository, this.second as AdLoadData, p1 as SafeContinuation<Boolean>)
        else -> {
            val initParams = this.first as GoogleInitParams
            val context = this.second as Context
            val continuation = p1 as SafeContinuation<Unit>
            // This runs before MobileAds.initialize, so the setting is in place when
            // initialization starts.
            if (!initParams.initMediationAdapters) {
                MobileAds.disableMediationAdapterInitialization(context)
            }
            // The Mobile Ads SDK calls AdInitCompletionListener when it finishes; invoke itself
            // returns Unit at once.
            MobileAds.initialize(context, AdInitCompletionListener(continuation))
            Unit
        }
    }
}
