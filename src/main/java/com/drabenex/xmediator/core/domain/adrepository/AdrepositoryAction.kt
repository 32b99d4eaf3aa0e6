/*
 * Packs three untyped arguments and a numeric kind into a function object whose invoke builds a
 * log message on demand. Kinds 0 to 4 each choose one message builder and cast the three arguments
 * to the types that builder expects, and any other kind falls to the impression message. The casts
 * are not checked against kind, so arguments that do not match their kind make invoke throw
 * ClassCastException.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.SessionParams
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.BidProvider
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.bid.ChainData
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult
import com.drabenex.xmediator.mediation.google_ads.internal.AdStringLoader
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

// Lazily built message, selected by kind
internal class AdrepositoryAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> WaterfallResolver.resultMessage(first as WaterfallResolver, second as WaterfallResult, third as List<*>)
        1 -> PrebidProvider.prebidErrorMessage(first as PrebidProvider, second as SessionParams, third as Either<*, *>)
        2 -> BidProvider.bidErrorMessage(first as BidProvider, second as ChainData, third as InstanceError)
        3 -> {
            val loader = first as AdStringLoader
            val url = second as String
            val result = third as Either<*, *>
            // Kind 3 requires the result to be an Either.Error holding an HttpError, and a success
            // value fails this cast; only the error's message is reported, with the loader's
            // network name and the url.
            val error = (result as Either.Error<*>).error as HttpError
            "${loader.networkName} get adString with url $url fail with error ${error.message}"
        }
        4 -> FullscreenEventNotifier.loadMessage(first as FullscreenEventNotifier, second as String, third as LoadResult)
        else -> FullscreenEventNotifier.impressionMessage(
            first as FullscreenEventNotifier,
            second as String,
            third as ImpressionData
        )
    }
}
