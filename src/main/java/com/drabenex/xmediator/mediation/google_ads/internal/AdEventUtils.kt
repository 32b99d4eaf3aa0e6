/*
 * Forwards Google Mobile Ads callbacks to the mediation core's adapter listeners and builds log
 * text from Google ad objects. Each notify function reads the listener held by its receiver and
 * passes on one event. When that safe call yields null, as it does with no listener set, a warning
 * naming the event is logged instead. The describe functions turn load errors, show errors,
 * response info, native ads and adapter responses into strings for logging.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Reports a paid event as an impression with revenue, but only when onlyWhenShowed is true.
 * notifyNetworkImpression covers the opposite flag value, so for a given flag just one of the two
 * sends the impression.
 */
internal fun InterstitialAdapter.notifyPaidEvent(logger: PrefixedLogger, onlyWhenShowed: Boolean, adValue: AdValue) {
    if (!onlyWhenShowed) return

    // Dividing micros by 1000 scales the value of one impression to a per-thousand rate: 2,500,000
    // micros is 2.5 units for one impression, sent as 2500.0.
    showListener?.onNetworkImpression(
        AdapterImpressionInfo(adValue.valueMicros / 1000.0f, emptyMap())
    ) ?: run { logUnhandled(logger, "onPaidEvent") }
}

internal fun Showable.notifyShowed(logger: PrefixedLogger) {
    showListener?.onShowed() ?: logUnhandled(logger, "onShowed")
}

internal fun Showable.notifyClicked(logger: PrefixedLogger) {
    showListener?.onClicked() ?: logUnhandled(logger, "onClicked")
}

internal fun Showable.notifyDismissed(logger: PrefixedLogger) {
    showListener?.onDismissed() ?: logUnhandled(logger, "onDismissed")
}

internal fun Showable.notifyFailedToShow(showError: AdapterShowError, logger: PrefixedLogger) {
    showListener?.onFailedToShow(showError) ?: logUnhandled(logger, "onFailedToShow")
}

/**
 * Sends a bare impression with no revenue, only when onlyWhenShowed is false.
 */
internal fun Showable.notifyNetworkImpression(logger: PrefixedLogger, onlyWhenShowed: Boolean) {
    if (onlyWhenShowed) return

    showListener?.onNetworkImpression() ?: logUnhandled(logger, "onNetworkImpression")
}

/**
 * The response id and adapter name are null without response info. The eCPM goes into the extras
 * under "reported_ecpm" only when known: 1.5f gives that single entry and null gives an empty map.
 */
internal fun Loadable.notifyLoaded(responseInfo: ResponseInfo?, logger: PrefixedLogger, loadedEcpm: Float?) {
    loadListener?.onLoaded(
        AdapterLoadInfo(
            responseInfo?.responseId,
            responseInfo?.resolveAdapterName(),
            if (loadedEcpm != null) mapOf("reported_ecpm" to loadedEcpm) else emptyMap()
        )
    ) ?: logUnhandled(logger, "onLoaded")
}

internal fun Loadable.notifyFailedToLoad(adapterLoadError: AdapterLoadError, logger: PrefixedLogger) {
    loadListener?.onFailedToLoad(adapterLoadError) ?: logUnhandled(logger, "onFailedToLoad")
}

private fun logUnhandled(logger: PrefixedLogger, eventName: String) {
    logger.logWarning { "$eventName event is not handled" }
}

/**
 * The receiver is unused; the event goes to the relay, which holds it until a delegate is
 * registered.
 */
internal fun Expirable.notifyExpired(listener: ExpirationRelay, expirationInfo: AdapterExpirationInfo) {
    listener.onExpired(expirationInfo)
}

/**
 * Nullable parts such as a missing cause are appended as the text "null". Targeting is added at
 * the end only when the load params carry it.
 */
internal fun describeLoadError(adError: LoadAdError, googleLoadParams: LoadParams): String =
    buildString {
        append("onAdFailedToLoad: ")
        append(adError.code)
        append(" ")
        append(adError.message)
        append(" - cause ")
        append(adError.cause?.message)
        append(" - domain ")
        append(adError.domain)
        append(" - responseInfo ")
        append(adError.responseInfo?.describe())
        googleLoadParams.targeting?.let {
            append(" - targeting $it")
        }
    }

internal fun describeShowError(adError: AdError): String =
    "onAdFailedToShowFullScreenContent: ${adError.code} ${adError.message} - cause ${adError.cause?.message} - domain ${adError.domain}"

internal fun describeLoaded(responseInfo: ResponseInfo?): String =
    "onAdLoaded: responseInfo ${responseInfo?.describe()}"

/**
 * Indents every line of the response info's own text by two spaces and ends each with a newline,
 * so "a\nb" becomes "  a\n  b\n".
 */
internal fun ResponseInfo.describe(): String =
    toString().splitToSequence('\n').map { "  $it\n" }.joinToString("")

/**
 * Puts the text assets, icon, image count and media content on one line; an absent icon or media
 * content shows as "null".
 */
internal fun NativeAd.describeNativeAd(): String = let { ad ->
    buildString {
        append("headline: ${ad.headline}")
        append(" - body: ${ad.body}")
        append(" - callToAction: ${ad.callToAction}")
        append(" - icon: ${ad.icon?.let { icon ->
            buildString {
                append("uri: ${icon.uri}")
                append("has imagen: ${icon.drawable != null}")
            }
        }}")
        append(" - image_count: ${ad.images.size}")
        append(" - starRating: ${ad.starRating}")
        append(" - store: ${ad.store}")
        append(" - price: ${ad.price}")
        append(" - advertiser: ${ad.advertiser}")
        append(" - mediaContent: ${ad.mediaContent?.let { mediaContent ->
            buildString {
                append("aspect_ratio: ${mediaContent.aspectRatio}")
                append(" - has_video: ${mediaContent.hasVideoContent()}")
                append(" - has_image: ${mediaContent.mainImage != null}")
            }
        }}")
    }
}

/**
 * Writes one segment per adapter response, in list order and with no separator between them. A
 * response with an error gets "Failure" plus the error details; the others get "Success" with
 * class name and latency.
 */
internal fun ResponseInfo.describeAdapterResponses(): String = buildString {
    adapterResponses.forEach { adapterResponse ->
        val error = adapterResponse.adError
        if (error != null) {
            append("Failure: ")
            append(adapterResponse.adapterClassName)
            append(" - latency: ")
            append(adapterResponse.latencyMillis)
            append(" - ")
            val adErrorDescription =
                "AdError: ${error.code} ${error.message} - cause ${error.cause?.message} - domain ${error.domain}"
            append(adErrorDescription)
        } else {
            append("Success: ")
            append(adapterResponse.adapterClassName)
            append(" - latency: ")
            append(adapterResponse.latencyMillis)
        }
    }
}
