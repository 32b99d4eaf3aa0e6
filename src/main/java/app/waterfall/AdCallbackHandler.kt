/*
 * Loads and tracks one banner ad for one of two ad sources, chosen by adKind: kind 0 takes
 * reserved dynamic ads from a PerformanceMeasurer owner, and any other kind takes ads from the GAM
 * registry held by the owner. load looks up the ad reserved for the NetworkAdUnit, gives the ad a
 * weak link to a wrapper of the callback, stores the ad in boundAd and passes the ad's view to the
 * callback. A missing ad or an ad of the wrong type fails through a static helper instead. onShown
 * and onClosed act only on boundAd, so they do nothing until a load has bound an ad, and onClosed
 * releases it.
 */
package app.waterfall

import android.text.TextUtils
import adnetwork.gam.GamBannerAd
import app.callback.AdCallback
import app.callback.AdCallbackBase
import app.callback.AdRequestParams
import app.callback.MediationParams
import app.callback.MraidBannerCallback
import app.failure.AdFailureCallback
import app.gam.AdRequestCallback
import app.gam.GamAdRegistry
import app.request.BannerRequest
import app.click.AdError2
import app.result.TagLogger
import io.bidmachine.ContextProvider
import io.bidmachine.ExpirationHandler
import io.bidmachine.NetworkAdUnit
import io.bidmachine.core.VisibilitySource
import io.bidmachine.y0
import java.lang.ref.WeakReference
import network.http.Log2

/**
 * The owner's type must match adKind, because load casts owner to PerformanceMeasurer for kind 0
 * and to p_2 for every other kind.
 */
class AdCallbackHandler(
    val owner: Any,
    val adKind: Int
) : AdCallbackBase() {

    /**
     * Holds the ad bound by the last successful load. It stays null after a failed lookup and is
     * reset to null by onClosed, and the casts in the methods below expect the type that matches
     * adKind.
     */
    var boundAd: ExpirationHandler.Listener? = null

    /**
     * For kind 0 this returns the bound dynamic ad's g map, or null when no ad is bound.
     */
    override fun getExtras(): Map<*, *>? = when (adKind) {
        0 -> (boundAd as DynamicAd?)?.g
        else -> super.getExtras()
    }

    override fun load(
        contextProvider: ContextProvider,
        adCallback: AdCallback,
        adRequest: AdRequestParams,
        mediationParams: MediationParams,
        networkAdUnit: NetworkAdUnit
    ) {
        when (adKind) {
            0 -> {
                val mraidCallback = adCallback as MraidBannerCallback
                val typedRequest = adRequest as BannerRequest
                val wrapper = AdCallbackWrapper(mraidCallback)
                val provider = owner as PerformanceMeasurer
                // A null result means no ad was reserved for this unit, and the debug log records
                // the unit before the load fails.
                val dynamicAd = provider.dynamicAds.find(networkAdUnit)
                if (dynamicAd == null) {
                    Log2.logDebugWith(provider.logger, AdUnitLogMessage(networkAdUnit, 1))
                    PerformanceMeasurer.fail(
                        wrapper,
                        null,
                        AdError2.create("Can't find reserved InternalAd by NetworkAdUnit")
                    )
                } else if (dynamicAd is DynamicAd) {
                    // The ad holds the wrapper only weakly, so the ad does not keep the callback
                    // alive.
                    dynamicAd.i = WeakReference(wrapper)
                    boundAd = dynamicAd
                    // The visibility source switches to BidMachine only when the ad's
                    // configuration sets overrideCallbacks.
                    if (dynamicAd.d.overrideCallbacks) {
                        val failureCallback = mraidCallback as AdFailureCallback
                        failureCallback.owner.setVisibilitySource(VisibilitySource.BidMachine)
                    }
                    val view = dynamicAd.createView()
                    (mraidCallback as y0).b0(view)
                } else {
                    PerformanceMeasurer.fail(
                        wrapper,
                        dynamicAd,
                        AdError2.create("InternalAd object has an incompatible ad type")
                    )
                }
            }
            else -> {
                val mraidCallback = adCallback as MraidBannerCallback
                val typedRequest = adRequest as BannerRequest
                val state = owner as androidx.compose.ui.input.pointer.p_2
                val adUnitId = mediationParams.getParam("ad_unit_id")
                val score = mediationParams.getParam("score")
                val priceString = mediationParams.getParam("price")
                // The three parameters are checked in order, so only the first empty one is
                // reported; for example, an empty score together with an empty price fails with
                // "score" alone.
                if (TextUtils.isEmpty(adUnitId)) {
                    (mraidCallback as AdFailureCallback).onFailure(AdError2.missing("ad_unit_id"))
                } else if (TextUtils.isEmpty(score)) {
                    (mraidCallback as AdFailureCallback).onFailure(AdError2.missing("score"))
                } else if (TextUtils.isEmpty(priceString)) {
                    (mraidCallback as AdFailureCallback).onFailure(AdError2.missing("price"))
                } else {
                    // The condition is the reverse of kind 0: here the visibility source switches
                    // when state.a is false.
                    if (!state.a) {
                        val failureCallback = mraidCallback as AdFailureCallback
                        failureCallback.owner.setVisibilitySource(VisibilitySource.BidMachine)
                    }
                    val wrapper = AdRequestCallback(mraidCallback)
                    // The ad is looked up in the registry held in state.e by the same
                    // NetworkAdUnit key.
                    val gamAd = (state.e as GamAdRegistry).find(networkAdUnit)
                    if (gamAd == null) {
                        Log2.logDebugWith(state.b as TagLogger, AdUnitLogMessage(networkAdUnit, 6))
                        androidx.compose.ui.input.pointer.p_2.c(
                            wrapper,
                            null,
                            AdError2.create("Can't find reserved GAMAd by NetworkAdUnit")
                        )
                    } else if (gamAd is GamBannerAd) {
                        gamAd.g = WeakReference(wrapper)
                        boundAd = gamAd
                        val view = when (gamAd.variant) {
                            0 -> gamAd.adView
                            1 -> gamAd.adView
                            else -> gamAd.adView
                        }
                        (mraidCallback as y0).b0(view)
                    } else {
                        androidx.compose.ui.input.pointer.p_2.c(
                            wrapper,
                            gamAd,
                            AdError2.create("InternalGAM object has an incompatible ad type")
                        )
                    }
                }
            }
        }
    }

    override fun onClosed() {
        when (adKind) {
            0 -> {
                val dynamicAd: io.bidmachine.ads.networks.gam_dynamic.c_2? = boundAd as DynamicAd?
                if (dynamicAd != null) {
                    // isAlife is true when the ordinal of h is 4 or higher; for example, ordinal 3
                    // passes false to a().
                    val isAlife = dynamicAd.h.ordinal >= 4
                    dynamicAd.a(isAlife)
                    // Clearing boundAd makes a repeated onClosed, or a later onShown, do nothing.
                    boundAd = null
                }
            }
            else -> {
                val gamAd: io.bidmachine.ads.networks.gam.d_2? = boundAd as GamBannerAd?
                if (gamAd != null) {
                    val isAlife = gamAd.f.ordinal >= 4
                    gamAd.a(isAlife)
                    boundAd = null
                }
            }
        }
    }

    override fun onShown() {
        when (adKind) {
            // The safe call makes this do nothing when no ad is bound.
            0 -> (boundAd as DynamicAd?)?.f()
            else -> (boundAd as GamBannerAd?)?.f()
        }
    }
}
