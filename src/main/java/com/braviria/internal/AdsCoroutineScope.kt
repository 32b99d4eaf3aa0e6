/*
 * Runs ad work off the caller's thread: each public method launches one coroutine in this scope
 * and hands the work to a helper. The context combines a supervisor job, a coroutine name and the
 * SDK dispatcher, so one failing coroutine does not cancel the others. Only cache deletion
 * switches to the I/O dispatcher. Impressions are published through a shared flow.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class AdsCoroutineScope(
    val repository: AdCacheManager
) : CoroutineScope {

    /**
     * Each ad that the user sees (its ad-view event).
     */
    val impressions = MutableSharedFlow<BidData>(extraBufferCapacity = 10)

    override val coroutineContext = (SupervisorJob() + CoroutineName("AdsCenter") + AppExecutors.sdkDispatcher.value)

    fun loadAdInternal(type: AdSource, request: AdRequest?, callback: (BidData?, AptError?) -> Unit) {
        launch { AdLoadCoroutine(this@AdsCoroutineScope, type, request, callback)() }
    }

    fun notifyAdViewError(ad: BidData, error: AptError, params: AdEventParams) {
        launch { NotifyAdViewErrorLambda(this@AdsCoroutineScope, ad, error, params).invoke() }
    }

    fun notifyDisplayError(ad: BidData, error: AptError, params: AdEventParams) {
        launch { notifyDisplayErrorLambda(this@AdsCoroutineScope, ad, params, error) }
    }

    /**
     * The ad is done with: its cache folder is deleted.
     */
    fun reportAdClosed(idBid: String) {
        launch(AppExecutors.ioDispatcher.value) { AdCacheFileDeleter(repository, idBid).delete() }
    }

    fun notifyLoss(reason: AdShowingMode, idBid: String, lossUrls: List<LossUrl>, serverPayload: JSONObject?) {
        // The helper object itself is passed as the coroutine block, so it runs directly in the
        // launched coroutine.
        launch(block = NotifyLossUrlLambda(this, reason, idBid, lossUrls, serverPayload))
    }
}
