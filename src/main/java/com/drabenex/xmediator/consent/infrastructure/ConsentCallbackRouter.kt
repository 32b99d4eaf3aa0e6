/*
 * Runs one of seventeen single-argument handlers: an integer kind, fixed at construction, selects
 * the handler, and target is the object it acts on. Each branch casts target and the incoming
 * argument to the types it expects and then calls a method on, or with, that target, so target and
 * kind must be created as a matching pair. A mismatch shows up only at invocation, as a
 * ClassCastException. Kinds 0 to 15 are listed; every other value falls to the else branch, which
 * needs a reflective Constructor as target and a Throwable argument. That branch builds a new
 * Throwable from the argument's message and sets the argument as its cause. Some branches return
 * Unit explicitly; the rest return whatever the called method returns.
 */
package com.drabenex.xmediator.consent.infrastructure

import android.content.Context

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepository
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallInstanceResolver
import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryDefault
import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryUtils
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallLoadResult
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.mediation.applovin.internal.RewardedAdLoader
import com.drabenex.xmediator.mediation.applovin.internal.RewardedLoadListener
import com.drabenex.xmediator.mediation.google_ads.internal.BannerAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.ContextResolver
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsErrorMapper
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInitializer
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInterstitialAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInterstitialLoadCallback
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsRewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.QueryInfoRequester
import com.drabenex.xmediator.mediation.google_ads.internal.RewardedLoadCallback
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleRewardedLoadListener
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.rewarded.RewardedAd
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.EventViewerActivity
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventViewerDetailActivity
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget.X3MToolbar

import database.DatabaseConnection

import java.lang.reflect.Constructor

// Routes a single-argument callback to the handler selected by [kind].
class ConsentCallbackRouter(
    val target: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Casts to SafeContinuation<Any>, Either<AdRequest, AdapterLoadError>, ArrayList<String> and
     * Function0<Any?> check only the raw class at runtime because generics are erased, so a wrong
     * type argument passes here and fails later where an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kind 0 stores the additional-consent string before notifying, so a listener that reads
        // addtlConsent inside onAddtlConsentChanged already sees the new value.
        0 -> with(target as SharedPreferencesConsentListener) { { addTcString: String ->

            addtlConsent.set(addTcString)
            // Each registered listener gets the same string, in the iteration order of listeners.
            listeners.forEach { it.onAddtlConsentChanged(addTcString) }
        } }(p1 as String)
        // Kind 1 hands the result to a helper that takes the repository as an explicit first
        // argument instead of calling a member on it.
        1 -> with(target as AdRepository) { { waterfallLoadResult: WaterfallLoadResult ->

            AdRepository.onWaterfallResult(this, waterfallLoadResult)
        } }(p1 as WaterfallLoadResult)
        // Kind 2 gives the continuation to the resolver so it can be kept for later use.
        2 -> with(target as WaterfallInstanceResolver) { { newContinuation: SafeContinuation<Any> ->

            WaterfallInstanceResolver.storeContinuation(this, newContinuation)
        } }(p1 as SafeContinuation<Any>)
        3 -> with(target as AdRepositoryDefault) { { waterfallLoadResult: WaterfallLoadResult ->

            AdRepositoryDefault.onWaterfallResult(this, waterfallLoadResult)
        } }(p1 as WaterfallLoadResult)
        // Kind 4 uses the cache type itself as the target and passes the text along with it to
        // reportAdLoad.
        4 -> with(target as AdCacheType) { { text: String ->

            AdRepositoryUtils.reportAdLoad(this, text)
        } }(p1 as String)
        // Kind 5 starts a load on maxRewarded; the listener is built from this loader and the
        // continuation, so the load outcome can reach both.
        5 -> with(target as RewardedAdLoader) { { continuation: SafeContinuation<Any> ->

            maxRewarded.load(RewardedLoadListener(this, continuation))
            // Written out so that the branch returns Unit whatever load returns.
            Unit
        } }(p1 as SafeContinuation<Any>)
        // Kind 6 loads the banner when the request was built, and reports the mapped error to
        // listener otherwise.
        6 -> with(target as BannerAdapter) { { result: Either<AdRequest, AdapterLoadError> ->

            when (result) {
                is Either.Success -> {
                    // When adView is null, no load starts, but the next line still sets
                    // loadedAdView, to null.
                    adView?.loadAd(result.value)
                    // Set right after loadAd is called, so loadedAdView points at the view that
                    // received the request.
                    loadedAdView = adView
                }
                is Either.Error -> GoogleAdsErrorMapper.notifyLoadError(this, result.error, listener)
            }
            // Written out so that both arms of the when give Unit.
            Unit
        } }(p1 as Either<AdRequest, AdapterLoadError>)
        // Kind 7 works like kind 6 but for interstitials: on success it starts an interstitial
        // load, and on error it reports the mapped error.
        7 -> with(target as GoogleAdsInterstitialAdapter) { { result: Either<AdRequest, AdapterLoadError> ->

            when (result) {
                is Either.Success -> {
                    // The load context comes from loadParams, the activity reference or the
                    // fallback context, and the callback wraps this adapter so the result comes
                    // back to it.
                    InterstitialAd.load(
                        ContextResolver.resolveContext(loadParams, activityReference, fallbackContext),
                        loadParams.adUnitId,
                        result.value,
                        GoogleAdsInterstitialLoadCallback(this)
                    )
                }
                is Either.Error -> GoogleAdsErrorMapper.notifyLoadError(this, result.error, listener)
            }
            // Makes the branch return Unit instead of the value of the when.
            Unit
        } }(p1 as Either<AdRequest, AdapterLoadError>)
        // Kind 8 matches kind 7 except that it starts a rewarded load and uses
        // RewardedLoadCallback.
        8 -> with(target as GoogleAdsRewardedAdapter) { { result: Either<AdRequest, AdapterLoadError> ->

            when (result) {
                is Either.Success -> {
                    // Takes the context and ad unit from the same sources as the interstitial
                    // branch.
                    RewardedAd.load(
                        ContextResolver.resolveContext(loadParams, activityReference, fallbackContext),
                        loadParams.adUnitId,
                        result.value,
                        RewardedLoadCallback(this)
                    )
                }
                is Either.Error -> GoogleAdsErrorMapper.notifyLoadError(this, result.error, listener)
            }
            // Makes the branch return Unit.
            Unit
        } }(p1 as Either<AdRequest, AdapterLoadError>)
        // Kind 9 asks for query info only while the initializer still holds a context; if the
        // reference has been cleared, the branch does nothing and returns Unit.
        9 -> with(target as QueryInfoRequester) { { continuation: SafeContinuation<Any> ->

            val context: Context? = GoogleAdsInitializer.contextReference.get()
            // The context is read once into a local, so the null check and the call below use the
            // same object.
            if (context != null) {
                // Builds the network extras passed to AdMobAdapter below from the key
                // "query_info_type" and the value "requester_type_2".
                val queryInfoBundle = androidx.datastore.preferences.protobuf.a_2.h("query_info_type", "requester_type_2")
                // The request is tagged with the request agent "gbid_for_inhouse", and the
                // callback wraps the requester and the continuation.
                QueryInfo.generate(
                    context,
                    adFormat,
                    AdRequest.Builder()
                        .setRequestAgent("gbid_for_inhouse")
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, queryInfoBundle)
                        .build(),
                    QueryInfoRequester.QueryInfoCallback(this, continuation)
                )
            }
        } }(p1 as SafeContinuation<Any>)
        // Kind 10 loads a Pangle rewarded ad for the bid ID in bidSlot, with a fresh request
        // object and a listener that holds the continuation and this adapter.
        10 -> with(target as PangleRewardedC2SAdapter) { { continuation: SafeContinuation<Any> ->

            PAGRewardedAd.loadAd(
                bidSlot.bidID,
                PAGRewardedRequest(),
                PangleRewardedLoadListener(continuation, this)
            )
        } }(p1 as SafeContinuation<Any>)
        // Kind 11 passes the connection to the target's member e.
        11 -> with(target as com.moloco.sdk.acm.db.e) { { connection: DatabaseConnection ->

            e(connection)
        } }(p1 as DatabaseConnection)
        // Kind 12 hands the block to startTicker with the activity as target.
        12 -> with(target as EventViewerActivity) { { block: () -> Unit ->

            EventViewerActivity.startTicker(this, block)
        } }(p1 as () -> Unit)
        // Kind 13 forwards the toolbar button that was pressed to onBackClicked.
        13 -> with(target as EventViewerDetailActivity) { { button: X3MToolbar.Buttons ->

            EventViewerDetailActivity.onBackClicked(this, button)
        } }(p1 as X3MToolbar.Buttons)
        // Kind 14 appends the text to the target list.
        14 -> with(target as ArrayList<String>) { { text: String ->

            add(text)
            // Written out because ArrayList.add returns a Boolean, and this branch returns Unit.
            Unit
        } }(p1 as String)
        // Kind 15 never reads p1: it calls the target function with no arguments and returns its
        // result.
        15 -> with(target as Function0<Any?>) { {
            // Calls the target Function0; inside with, this refers to target.
            invoke()
        } }()
        else -> with(target as Constructor<Any>) { { p1: Throwable ->
            (newInstance(p1.message) as Throwable).apply { initCause(p1) }
        } }(p1 as Throwable)
    }
}
