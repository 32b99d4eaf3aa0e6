/*
 * Builds single-line descriptions of Google Mobile Ads load, load-response and show-failure
 * events, and passes SDK callbacks on to the listeners held by mediation adapters. Load results go
 * to loadListener, show events and impressions go to showListener, and rewards go to
 * rewardListener. Every notify method reads the adapter's listener once and calls it when present.
 * Otherwise it logs a warning through logUnavailable, so a callback that arrives after its
 * listener is gone is dropped without throwing. The object keeps no state, and all inputs come in
 * as parameters.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.rewarded.RewardItem
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

internal object GoogleAdsErrorMapper {

    // region Error Descriptors

    fun describeLoadFailure(adError: LoadAdError, googleLoadParams: LoadParams): String {
        // Joins the code, message, cause, domain and response info into one line. Absent values
        // print as null, and the targeting part is added only when targeting is set.
        return buildString {
            append("onAdFailedToLoad: ")
            append(adError.code)
            append(" ")
            append(adError.message)
            append(" - cause ")
            append(adError.cause?.message)
            append(" - domain ")
            append(adError.domain)
            append(" - responseInfo ")
            append(adError.responseInfo?.toSingleLine())
            googleLoadParams.targeting?.let { append(" - targeting $it") }
        }
    }

    fun describeResponseInfo(responseInfo: ResponseInfo?): String {
        return buildString {
            append("onAdLoaded: ")
            append("responseInfo ")
            append(responseInfo?.toSingleLine())
        }
    }

    /**
     * Same layout as describeLoadFailure, but without response info or targeting.
     */
    fun describeShowFailure(adError: AdError): String {
        return buildString {
            append("onAdFailedToShowFullScreenContent: ")
            append(adError.code)
            append(" ")
            append(adError.message)
            append(" - cause ")
            append(adError.cause?.message)
            append(" - domain ")
            append(adError.domain)
        }
    }

    // endregion

    // region Delegate Calls in Listener

    fun notifyLoaded(
        adapter: Loadable,
        responseInfo: ResponseInfo?,
        logger: GoogleAdsLogger,
        reportedEcpm: Float?,
    ) {
        // The listener is read once into a local so that the null check and the call use the same
        // object. Kotlin cannot smart-cast a property of another object.
        val listener = adapter.loadListener
        if (listener != null) {
            // creativeId comes from responseId and subNetwork from networkName(). extras holds
            // reported_ecpm only when reportedEcpm is non-null; otherwise it is an empty map.
            listener.onLoaded(
                AdapterLoadInfo(
                    creativeId = responseInfo?.responseId,
                    subNetwork = responseInfo?.networkName(),
                    extras = reportedEcpm?.let { mapOf("reported_ecpm" to it) }.orEmpty()
                )
            )
        } else {
            logUnavailable(logger, "onLoaded")
        }
    }

    fun notifyLoadFailed(
        adapter: Loadable,
        adapterLoadError: AdapterLoadError,
        logger: GoogleAdsLogger,
    ) {
        val listener = adapter.loadListener
        if (listener != null) {
            listener.onFailedToLoad(adapterLoadError)
        } else {
            logUnavailable(logger, "onFailedToLoad")
        }
    }

    // endregion

    // region Delegate Calls in Full Screen Content Callback

    fun notifyShowed(adapter: InterstitialAdapter, logger: GoogleAdsLogger) {
        val listener = adapter.showListener
        if (listener != null) {
            listener.onShowed()
        } else {
            logUnavailable(logger, "onShowed")
        }
    }

    fun notifyDismissed(adapter: InterstitialAdapter, logger: GoogleAdsLogger) {
        val listener = adapter.showListener
        if (listener != null) {
            listener.onDismissed()
        } else {
            logUnavailable(logger, "onDismissed")
        }
    }

    fun notifyClicked(adapter: InterstitialAdapter, logger: GoogleAdsLogger) {
        val listener = adapter.showListener
        if (listener != null) {
            listener.onClicked()
        } else {
            logUnavailable(logger, "onClicked")
        }
    }

    fun notifyPaidEvent(
        adapter: InterstitialAdapter,
        adValue: AdValue,
        logger: GoogleAdsLogger,
    ) {
        val listener = adapter.showListener
        if (listener != null) {
            // valueMicros is millionths of the currency for one impression, so dividing by 1000
            // gives the value per thousand impressions. For example, 2500 micros becomes an eCPM
            // of 2.5.
            listener.onNetworkImpression(
                AdapterImpressionInfo(
                    ecpm = adValue.valueMicros / 1000.0f,
                    extras = emptyMap()
                )
            )
        } else {
            logUnavailable(logger, "onPaidEvent")
        }
    }

    /**
     * This is the counterpart of notifyPaidEvent: with the flag set the paid event reports the
     * impression instead.
     */
    fun notifyImpression(
        adapter: InterstitialAdapter,
        logger: GoogleAdsLogger,
        shouldReport: Boolean,
    ) {
        // When the flag is set the impression is reported by the paid event instead
        if (shouldReport) return
        // Reached only when shouldReport is false. The impression is sent without eCPM
        // information.
        val listener = adapter.showListener
        if (listener != null) {
            listener.onNetworkImpression()
        } else {
            logUnavailable(logger, "onNetworkImpression")
        }
    }

    fun notifyShowFailed(
        adapter: InterstitialAdapter,
        showError: AdapterShowError.ShowFailed,
        logger: GoogleAdsLogger
    ) {
        val listener = adapter.showListener
        if (listener != null) {
            listener.onFailedToShow(showError)
        } else {
            logUnavailable(logger, "onFailedToShow")
        }
    }

    fun notifyRewardEarned(adapter: RewardedAdapter, rewardItem: RewardItem, logger: GoogleAdsLogger) {
        logger.debug { "Reward earned: ${rewardItem.amount} ${rewardItem.type}" }
        // With no reward listener, the elvis branch logs a warning instead. The reward amount and
        // type are only logged and are not passed to the listener.
        adapter.rewardListener?.onEarnReward() ?: logUnavailable(logger, "onEarnReward")
    }

    // endregion

    // region Internal Functions

    private fun logUnavailable(logger: GoogleAdsLogger, method: String) {
        // Every notify method uses this when the adapter's listener is null, so late SDK callbacks
        // end as warnings.
        logger.warning {
            "It was not possible to pass through notifying `$method` because listener was lost."
        }
    }

    private fun ResponseInfo.toSingleLine(): String {
        // Each line of toString() is trimmed, and the lines are joined with no separator. For
        // example, "{\n  a: 1\n}" becomes "{a: 1}".
        return toString().splitToSequence('\n').map { it.trim() }.joinToString("")
    }

    // endregion
}
