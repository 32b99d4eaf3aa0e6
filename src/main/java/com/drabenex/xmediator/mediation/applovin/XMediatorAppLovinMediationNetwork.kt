/*
 * Connects the AppLovin SDK to the mediation contract, reporting every failure as an Either.Error
 * value. Setup first checks the child-directed flag and then parses the configuration under a
 * fixed version string. initialize then starts the SDK through initializeLocked. isInitialized
 * applies consent before parsing and returns whatever AppLovinInitializer.initialize reports. Each
 * of the three adapter factories applies consent first and then reads zone_id as a string into
 * AppLovinLoadParams. A missing zone_id makes the factory return InvalidConfiguration.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.DebuggingSuiteSupport
import com.drabenex.xmediator.core.domain.mediation.adapters.IAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.IInterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.IRewardedAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.InitializationError
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBannerAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinConfigParser
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinLoadParams
import com.drabenex.xmediator.mediation.applovin.internal.LogTags
import com.drabenex.xmediator.mediation.applovin.internal.RewardedAdapterImpl
import java.lang.ref.WeakReference

/**
 * Holds no state of its own; each call works only from the configuration map and context passed to
 * it.
 */
class XMediatorAppLovinMediationNetwork : MediationNetwork, DebuggingSuiteSupport {
    override suspend fun initialize(
        configuration: Map<String, Any>,
        context: Context,
        activityReference: WeakReference<Activity>?,
    ): Either<Unit, InitializationError> {
        // A failed child-directed check returns its error at once, so neither parsing nor SDK
        // start runs.
        val hasChildSafeFlag = AppLovinInitializer.checkChildDirected(configuration)
            .let {
                when (it) {
                    is Either.Error ->
                        return error(it.error)

                    is Either.Success ->
                        it.value
                }
            }

        // toString on a missing or null value yields the text "null", so the parser still receives
        // a name rather than failing here.
        val networkName = configuration["mediation_name"].toString()
        // The version name is fixed in code. A parse error is returned before the SDK is touched.
        val config = AppLovinConfigParser
            .parseConfig(
                networkName = networkName,
                versionName = "13.7.0.1",
                logTag = LogTags.applovinTag,
                configuration = configuration,
            )
            .let {
                when (it) {
                    is Either.Error ->
                        return error(it.error)

                    is Either.Success ->
                        it.value
                }
            }

        // Reached only when both the flag check and the parse succeeded. The method then reports
        // success(Unit).
        AppLovinInitializer.initializeLocked(context, config)
        return success(Unit)
    }

    /**
     * Queries the AppLovin SDK singleton for this context directly, independent of any
     * configuration.
     */
    override fun isBaseSdkInitialized(context: Context): Boolean {
        return AppLovinSdk.getInstance(context).isInitialized
    }

    override suspend fun isInitialized(
        configuration: Map<String, Any>,
        context: Context,
    ): Either<Boolean, InitializationError> {
        // Consent is applied before parsing, so it takes effect even when parsing then fails. On
        // success, the Boolean comes straight from AppLovinInitializer.initialize for the parsed
        // config.
        return when (val hasChildSafeFlag = AppLovinInitializer.checkChildDirected(configuration)) {
            is Either.Error ->
                error(hasChildSafeFlag.error)

            is Either.Success -> {
                AppLovinInitializer.applyConsent(
                    context = context,
                    logTag = LogTags.applovinTag,
                    configuration = configuration,
                )

                val networkName = configuration["mediation_name"].toString()
                when (
                    val config = AppLovinConfigParser.parseConfig(
                        networkName = networkName,
                        versionName = "13.7.0.1",
                        logTag = LogTags.applovinTag,
                        configuration = configuration,
                    )
                ) {
                    is Either.Error ->
                        error(config.error)

                    is Either.Success ->
                        AppLovinInitializer.initialize(config.value, context)
                }
            }
        }
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        configuration: Map<String, Any?>,
        context: Application,
        activityReference: WeakReference<Activity>?,
    ): Either<IAdapter, AdapterLoadError> {
        // Consent is set before zone_id is checked, so it stays applied even when adapter creation
        // then fails.
        AppLovinInitializer.applyConsent(
            context = context,
            logTag = LogTags.applovinTag,
            configuration = configuration,
        )

        // An absent or null zone_id collapses the chain to InvalidConfiguration. A present string
        // is wrapped in AppLovinLoadParams and then in success.
        val loadParams = (configuration["zone_id"] as String?)
            ?.let { AppLovinLoadParams(it) }
            ?.let { success(it) }
            ?: error(AdapterLoadError.InvalidConfiguration)

        // The banner adapter receives the requested size along with the zone parameters.
        return when (loadParams) {
            is Either.Error -> error(loadParams.error)
            is Either.Success -> success(AppLovinBannerAdapter(loadParams.value, bannerSize))
        }
    }

    override suspend fun createInterstitialAdapter(
        configuration: Map<String, Any?>,
        context: Application,
        activityReference: WeakReference<Activity>?,
    ): Either<IInterstitialAdapter, AdapterLoadError> {
        AppLovinInitializer.applyConsent(
            context = context,
            logTag = LogTags.applovinTag,
            configuration = configuration,
        )

        // Same zone_id rule as the banner path: absent or null gives InvalidConfiguration.
        val loadParams = (configuration["zone_id"] as String?)
            ?.let { AppLovinLoadParams(it) }
            ?.let { success(it) }
            ?: error(AdapterLoadError.InvalidConfiguration)

        return when (loadParams) {
            is Either.Error -> error(loadParams.error)
            is Either.Success -> success(AppLovinInterstitialAdapter(context, loadParams.value))
        }
    }

    override suspend fun createRewardedAdapter(
        configuration: Map<String, Any?>,
        context: Application,
        activityReference: WeakReference<Activity>?,
    ): Either<IRewardedAdapter, AdapterLoadError> {
        AppLovinInitializer.applyConsent(
            context = context,
            logTag = LogTags.applovinTag,
            configuration = configuration,
        )

        // Same zone_id rule as the other factories.
        val loadParams = (configuration["zone_id"] as String?)
            ?.let { AppLovinLoadParams(it) }
            ?.let { success(it) }
            ?: error(AdapterLoadError.InvalidConfiguration)

        // The rewarded adapter gets only the zone parameters, with no context or size.
        return when (loadParams) {
            is Either.Error -> error(loadParams.error)
            is Either.Success -> success(RewardedAdapterImpl(loadParams.value))
        }
    }
}
