/*
 * Sets up the IronSource SDK for the mediator. It first checks the SDK with
 * IronSourceSdkInitChecker, then parses the configuration into IronSourceInitParams. Only if both
 * succeed does it set toggles, optional log forwarding, the mediation type, listeners and an
 * InitRequest. The init itself is started through IronSourceAdsInitAction inside wrapCallback, and
 * its listener writes initParams back onto this instance on success.
 */
package com.drabenex.xmediator.mediation.ironsource.init

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.ironsource.IronSourceInitParams
import com.drabenex.xmediator.mediation.ironsource.IronSourceInterstitialManager
import com.drabenex.xmediator.mediation.ironsource.IronSourceRewardedManager
import com.drabenex.xmediator.mediation.ironsource.IronSourceSdkInitChecker
import com.drabenex.xmediator.mediation.ironsource.utils.getLoggerCategory
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager
import com.ironsource.mediationsdk.logger.b
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.ironsourceads.IronSourceAds
import com.unity3d.ironsourceads.LogLevel
import kotlin.coroutines.coroutineContext

internal class IronSourceInitializer {

    /**
     * Null until an init has succeeded; it is set by IronSourceInitListener, not by initialize
     * itself.
     */
    var initParams: IronSourceInitParams? = null

    /**
     * Either failure returns its own error at once, and no SDK call is made.
     */
    suspend fun initialize(configuration: Map<String, Any?>, context: Context): Either<AdapterLoadError, Unit> =
        when (val initChecker = IronSourceSdkInitChecker.checkInit(IronSourceInitializer::class.java)) {
            is Either.Error -> error(initChecker.error)
            is Either.Success -> when (val initParams = IronSourceInitParams.fromParams(context, configuration)) {
                is Either.Error -> error(initParams.error)
                is Either.Success -> {
                    val params = initParams.value

                    // These global flags are written before init starts, so they keep the new
                    // values even if the SDK init later fails.
                    IronSourceToggles.bannerBiddingEnabled = params.bannerEnabled
                    IronSourceToggles.interstitialBiddingEnabled = params.interstitialEnabled
                    IronSourceToggles.rewardedBiddingEnabled = params.rewardedEnabled

                    if (params.debugLogsEnabled) {
                        // Forwards the IronSource SDK log output to the mediator logger
                        IronSourceLoggerManager.getLogger().addLogger(b({ _, message, _ ->
                            XMediatorLogger.info(Category.getLoggerCategory()) { message }
                        }, 0))
                    }

                    IronSource.setMediationType(params.mediationName)
                    // The verbose flag picks VERBOSE, otherwise logging is NONE; the three formats
                    // covered by the toggles are requested as legacy formats.
                    val initRequest = InitRequest.Builder(params.appKey)
                        .withLegacyAdFormats(
                            listOf(
                                IronSourceAds.AdFormat.BANNER,
                                IronSourceAds.AdFormat.INTERSTITIAL,
                                IronSourceAds.AdFormat.REWARDED
                            )
                        ).withLogLevel(if (params.verbose) LogLevel.VERBOSE else LogLevel.NONE)
                        .build()

                    IronSource.setISDemandOnlyInterstitialListener(IronSourceInterstitialManager.instance)
                    IronSource.setISDemandOnlyRewardedVideoListener(IronSourceRewardedManager)

                    // The action receives a SafeContinuation from wrapCallback; the listener later
                    // resumes it with success(Unit) or AdapterLoadError.Initialization.
                    wrapCallback(coroutineContext, IronSourceAdsInitAction(context, initRequest, this, params))
                }
            }
        }

}
