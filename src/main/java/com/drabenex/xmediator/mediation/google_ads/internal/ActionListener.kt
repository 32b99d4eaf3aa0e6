/*
 * Registers itself with GoogleAdsAdapter when server parameters are requested, and returns no
 * parameters for its Google ad format. The request ends with a failure that cannot be retried.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.AdFormat
import kotlin.coroutines.coroutineContext

internal class ActionListener(
    private val adFormat: AdFormat,
) : ServerBidderAdapter {

    override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> =
        wrapCallback(coroutineContext) { callback ->
            GoogleAdsAdapter.loadActionListener = this@ActionListener
            callback.notify(
                error(
                    AdapterLoadError.Failed(
                        message = "It was not possible to return ServerParams\n" +
                                "This is an ACTION Listener call over Google Ads",
                        canRetry = false
                    )
                )
            )
        }
}
