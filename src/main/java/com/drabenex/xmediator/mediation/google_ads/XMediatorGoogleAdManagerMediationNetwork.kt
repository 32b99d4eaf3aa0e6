/*
 * Adapts Google ad formats to the mediation network interface, one create method per format. Each
 * create method parses the configuration map into an AdRequestInfo and, only if that succeeds,
 * applies child-directed and test-device settings through AdRequestConfigurator. It then wraps the
 * same info in a format-specific adapter. A parse failure skips both steps and is returned
 * unchanged as the error side of the Either. initialize builds BidData, applies the child-directed
 * flag and delegates to GoogleAdsInitializer, while isInitialized only reports that initializer's
 * flag.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.map
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.BannerEvents
import com.drabenex.xmediator.core.domain.mediation.adapters.Displayable
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialEvents
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialOptions
import com.drabenex.xmediator.core.domain.mediation.adapters.NativeAdEvents
import com.drabenex.xmediator.core.domain.mediation.adapters.NativeAdOptions
import com.drabenex.xmediator.core.domain.mediation.adapters.RewardedEvents
import com.drabenex.xmediator.core.domain.mediation.adapters.RewardedOptions
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.InitializationError
import com.drabenex.xmediator.mediation.google_ads.internal.AdInstanceInfo
import com.drabenex.xmediator.mediation.google_ads.internal.AdRequestConfigurator
import com.drabenex.xmediator.mediation.google_ads.internal.AdRequestInfo
import com.drabenex.xmediator.mediation.google_ads.internal.BidData
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInitializer
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsRewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAppOpenAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleBannerAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleCategories
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInterstitialAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleNativeAdapter
import java.lang.ref.WeakReference

/**
 * Holds no fields, so every call starts from its own configuration map, and the only state shared
 * between calls lives in AdRequestConfigurator and GoogleAdsInitializer.
 */
class XMediatorGoogleAdManagerMediationNetwork : MediationNetwork {

    override suspend fun createAppOpenAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        reference: WeakReference<ViewGroup>
    ): Either<AdapterLoadError, Displayable<InterstitialEvents, InterstitialOptions>> {
        // The map lambda runs only on a successful parse, so the configurator is never touched
        // with half-read settings; returning it keeps the parsed AdRequestInfo as the success
        // value for the next step.
        val requestInfo = AdRequestInfo.Factory.create(configuration).map {
            AdRequestConfigurator.setChildDirectedTreatment(it.consent.isChildDirected)
            AdRequestConfigurator.setTestDeviceIds(it.test, application)
            it
        }

        // A second map over the same Either: an error from parsing flows straight out as the
        // return value, and the adapter is built only from a valid AdRequestInfo.
        return requestInfo.map {
            // The adapter's AdInstanceInfo copies adapter, partner and network names from the
            // parsed info and pairs them with the main tag rather than the client-bidding tag.
            GoogleAppOpenAdapter(
                instanceInfo = AdInstanceInfo(
                    mainTag = GoogleCategories.mainTag,
                    adapterName = it.adapterName,
                    partnerName = it.partnerName,
                    networkName = it.networkName,
                ),
                info = it,
                application = application,
                reference = reference
            )
        }
    }

    /**
     * Same two-step flow as the app-open method; the only difference is that the requested banner
     * size is passed through to the adapter.
     */
    override suspend fun createBannerAdapter(
        size: BannerSize,
        configuration: Map<String, Any?>,
        application: Application,
        reference: WeakReference<ViewGroup>
    ): Either<AdapterLoadError, Displayable<BannerEvents, BannerSize>> {
        val requestInfo = AdRequestInfo.Factory.create(configuration).map {
            AdRequestConfigurator.setChildDirectedTreatment(it.consent.isChildDirected)
            AdRequestConfigurator.setTestDeviceIds(it.test, application)
            it
        }

        return requestInfo.map {
            // The size is handed to the adapter as given; no check against the configuration is
            // made here.
            GoogleBannerAdapter(
                size = size,
                instanceInfo = AdInstanceInfo(
                    mainTag = GoogleCategories.mainTag,
                    adapterName = it.adapterName,
                    partnerName = it.partnerName,
                    networkName = it.networkName
                ),
                info = it,
                application = application,
                reference = reference
            )
        }
    }

    /**
     * Identical to the app-open flow apart from the adapter class; both return the interstitial
     * event and option types.
     */
    override suspend fun createInterstitialAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        reference: WeakReference<ViewGroup>
    ): Either<AdapterLoadError, Displayable<InterstitialEvents, InterstitialOptions>> {
        val requestInfo = AdRequestInfo.Factory.create(configuration).map {
            AdRequestConfigurator.setChildDirectedTreatment(it.consent.isChildDirected)
            AdRequestConfigurator.setTestDeviceIds(it.test, application)
            it
        }

        return requestInfo.map {
            GoogleInterstitialAdapter(
                instanceInfo = AdInstanceInfo(
                    mainTag = GoogleCategories.mainTag,
                    adapterName = it.adapterName,
                    partnerName = it.partnerName,
                    networkName = it.networkName
                ),
                info = it,
                application = application,
                reference = reference
            )
        }
    }

    /**
     * Same flow, ending in a native adapter typed with native ad events and options.
     */
    override suspend fun createNativeAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        reference: WeakReference<ViewGroup>
    ): Either<AdapterLoadError, Displayable<NativeAdEvents, NativeAdOptions>> {
        val requestInfo = AdRequestInfo.Factory.create(configuration).map {
            AdRequestConfigurator.setChildDirectedTreatment(it.consent.isChildDirected)
            AdRequestConfigurator.setTestDeviceIds(it.test, application)
            it
        }

        return requestInfo.map {
            GoogleNativeAdapter(
                instanceInfo = AdInstanceInfo(
                    mainTag = GoogleCategories.mainTag,
                    adapterName = it.adapterName,
                    partnerName = it.partnerName,
                    networkName = it.networkName
                ),
                info = it,
                application = application,
                reference = reference
            )
        }
    }

    /**
     * Same flow, ending in a rewarded adapter typed with rewarded events and options.
     */
    override suspend fun createRewardedAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        reference: WeakReference<ViewGroup>
    ): Either<AdapterLoadError, Displayable<RewardedEvents, RewardedOptions>> {
        val requestInfo = AdRequestInfo.Factory.create(configuration).map {
            AdRequestConfigurator.setChildDirectedTreatment(it.consent.isChildDirected)
            AdRequestConfigurator.setTestDeviceIds(it.test, application)
            it
        }

        return requestInfo.map {
            GoogleAdsRewardedAdapter(
                instanceInfo = AdInstanceInfo(
                    mainTag = GoogleCategories.mainTag,
                    adapterName = it.adapterName,
                    partnerName = it.partnerName,
                    networkName = it.networkName
                ),
                info = it,
                application = application,
                reference = reference
            )
        }
    }

    /**
     * BidData.Factory.create returns a value directly rather than an Either, so no parse-failure
     * branch exists here; only the child-directed flag is applied, and test device IDs are not set
     * during initialization.
     */
    override suspend fun initialize(
        configuration: Map<String, Any?>,
        context: Context,
        reference: WeakReference<ViewGroup>
    ): Either<InitializationError, Unit> {
        val data = BidData.Factory.create(configuration)
        AdRequestConfigurator.setChildDirectedTreatment(data.consent.isChildDirected)

        // Whatever GoogleAdsInitializer returns, success or InitializationError, is passed back to
        // the caller unchanged.
        return GoogleAdsInitializer.initialize(context, data)
    }

    override suspend fun isInitialized(
        configuration: Map<String, Any?>,
        context: Context
    ): Either<InitializationError, Boolean> {
        // Always reports success wrapping the initializer's current flag; configuration and
        // context are ignored, and the method never returns an error.
        return GoogleAdsInitializer.initialized.success()
    }
}
