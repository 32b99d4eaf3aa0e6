/*
 * Packs many small callbacks into one function class. A caller stores an integer kind and two
 * captured values, and invoke later receives a third value and casts all three to the types that
 * kind expects. The kinds cover resuming an ad fetch, initialization and waterfall recheck
 * results, and showing a privacy options form. They also cover Google interstitial and rewarded
 * loads, ad request building, and cancelling scheduled work.
 */
package com.drabenex.xmediator.core.domain.adrepository

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.ErrorLogMessage
import com.drabenex.xmediator.core.domain.initialization.Initializer
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.actions.LoadNextAction
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallResolver
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.mediation.google_ads.PrivacyOptionsFormDismissedListener
import com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleUMPCMPProvider
import com.drabenex.xmediator.mediation.google_ads.internal.AdRequestResolver
import com.drabenex.xmediator.mediation.google_ads.internal.InterstitialAdLoader
import com.drabenex.xmediator.mediation.google_ads.internal.RewardedAdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.ump.UserMessagingPlatform
import scheduling.HandlerScheduler
import tasks.TaskQueue

/**
 * Shared callback that runs one of several actions, selected by [kind],
 * with the two captured values [first] and [second].
 */
internal class TaskCallback(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {
    /**
     * No type check precedes the casts, so a kind paired with values of other types throws
     * ClassCastException when invoked.
     */
    override fun invoke(p: Any?): Any? =
        when (kind) {
            // Kind 0 passes the repository and load data to fetchAdAndResume; the continuation
            // arrives as the invoke argument.
            0 -> {
                AdRepositoryDefault.fetchAdAndResume(
                    first as AdRepositoryDefault,
                    second as AdLoadData,
                    p as SafeContinuation,
                )
            }
            // Kinds 1 and 2 forward the captured object, the captured value and the argument to
            // static handlers on Initializer and WaterfallResolver.
            1 -> {
                Initializer.onInitResult(
                    first as Initializer,
                    second as Function1<*, *>,
                    p as InitResult,
                )
            }
            2 -> {
                WaterfallResolver.onRecheckCompleted(
                    first as WaterfallResolver,
                    second as LoadNextAction,
                    p as Throwable?,
                )
            }
            // Kind 3 shows the form and returns Unit at once; the dismissal listener receives the
            // continuation and the provider.
            3 -> {
                val activity = first as Activity
                val provider = second as XMediatorGoogleUMPCMPProvider
                val continuation = p as SafeContinuation
                UserMessagingPlatform.showPrivacyOptionsForm(
                    activity,
                    PrivacyOptionsFormDismissedListener(continuation, provider),
                )
                Unit
            }
            4 -> {
                val loader = first as InterstitialAdLoader
                val continuation = second as SafeContinuation
                // A success carries the built AdRequest used for the load. An error skips loading,
                // logs, and resumes the continuation with a Pair of null and the error.
                when (val result = p as Either<*, *>) {
                    is Either.Success -> {
                        InterstitialAd.load(
                            loader.context,
                            loader.loadParams.bidID,
                            result.value as AdRequest,
                            InterstitialAdLoader.LoadCallback(loader, continuation),
                        )
                    }
                    is Either.Error -> {
                        loader.logger.debug(ErrorLogMessage(result, 1))
                        continuation.resume(Pair(null, result.error))
                    }
                }
                Unit
            }
            // Kind 5 mirrors kind 4 for rewarded ads, differing only in the loader types and in
            // passing 2 to ErrorLogMessage instead of 1.
            5 -> {
                val loader = first as RewardedAdLoader
                val continuation = second as SafeContinuation
                when (val result = p as Either<*, *>) {
                    is Either.Success -> {
                        RewardedAd.load(
                            loader.context,
                            loader.loadParams.bidID,
                            result.value as AdRequest,
                            RewardedAdLoader.LoadCallback(loader, continuation),
                        )
                    }
                    is Either.Error -> {
                        loader.logger.debug(ErrorLogMessage(result, 2))
                        continuation.resume(Pair(null, result.error))
                    }
                }
                Unit
            }
            // Kind 6 turns a fetched ad string into a request result and hands it to the captured
            // onResult callback.
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val onResult = first as (Any?) -> Any?
                val resolver = second as AdRequestResolver
                val mapped = when (val result = p as Either<*, *>) {
                    is Either.Error -> {
                        // The error value must be an HttpError; its message becomes a
                        // RequestFailed load error wrapped as an Either error.
                        AdapterLoadError.RequestFailed(100101, (result.error as HttpError).message).error()
                    }
                    is Either.Success -> {
                        val builder = resolver.adRequestBuilder
                        // Sets the received string as the ad string on the resolver's builder,
                        // then builds the request and wraps it as a success.
                        builder.setAdString(result.value as String)
                        builder.build().success()
                    }
                }
                onResult(mapped)
                Unit
            }
            // Kind 7 cancels the captured Runnable on the scheduler's handler.
            7 -> {
                val scheduler = first as HandlerScheduler
                scheduler.handler.removeCallbacks(second as Runnable)
                Unit
            }
            else -> {
                // Any other kind, whether 8 or above or negative, removes the captured entry from
                // the task queue by its id.
                val queue = first as TaskQueue
                val entry = second as TaskQueue.Entry
                queue.remove(entry.id)
                Unit
            }
        }
}
