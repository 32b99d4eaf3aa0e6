/*
 * Connects a Google Mobile Ads banner's callbacks to its owning biddable ad. A load result resumes
 * the suspended load through the continuation as a (view, error) pair. Open, close and impression
 * events go to the owner's showListener, or are logged as unhandled when no listener is set. When
 * the listener is attached with a null continuation, load callbacks do nothing.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

internal class GoogleAdsBannerAdListener(
    private val owner: GoogleAdsBannerBiddableAd,
    private val continuation: SafeContinuation<Pair<AdView?, AdapterLoadError?>>?
) : AdListener() {

    override fun onAdLoaded() {
        // Returns the owner's adView field rather than a view from the callback, and a null error
        // marks success.
        continuation?.resume(
            owner.adView to null
        )
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // With no continuation, the failure is neither logged nor reported.
        continuation?.let {
            owner.logger.logInfo { AdEventMessage.FailedToLoad(adError, owner) }

            val error = AdapterLoadError.RequestFailed(
                adapterCode = adError.code,
                errorName = adError.message
            )
            continuation.resume(null to error)
        }
    }

    override fun onAdOpened() {
        owner.logger.logDebug { AdEventMessage.ClickedFormat.format(owner, "BANNER") }
        // An open is reported as a click first and then as a show.
        owner.showListener?.onClicked() ?: AdEventUtils.logUnhandled(owner.logger, "onClicked")
        owner.showListener?.onShowed() ?: AdEventUtils.logUnhandled(owner.logger, "onShowed")
    }

    override fun onAdClosed() {
        owner.logger.logDebug { AdEventMessage.DismissedFormat.format(owner, "BANNER") }
        owner.showListener?.onDismissed() ?: AdEventUtils.logUnhandled(owner.logger, "onDismissed")
    }

    override fun onAdImpression() {
        owner.logger.logDebug { AdEventMessage.NetworkImpressionFormat.format(owner, "BANNER") }
        owner.showListener?.onNetworkImpression() ?: AdEventUtils.logUnhandled(owner.logger, "onNetworkImpression")
    }
}
