package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.map
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.AdRequestConfigurator
import com.drabenex.xmediator.mediation.google_ads.internal.AdRequestInfo
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInitializer
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsLogger
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleCategories
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInitParams
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleInterstitialAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleRewardedAdapter2
import com.drabenex.xmediator.core.utils.logging.Category
import java.lang.ref.WeakReference

/**
 * Mediation entry for AdMob (Google Mobile Ads). Each create method parses the instance params
 * into AdRequestInfo, applies the shared request settings, then builds that format's adapter.
 */
class XMediatorGoogleAdsMediationNetwork : MediationNetwork {

    override suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        val initParams = GoogleInitParams.create(params)
        AdRequestConfigurator.setChildDirectedTreatment(initParams.consent.isChildDirected)
        return GoogleAdsInitializer.initialize(context, initParams)
    }

    override suspend fun isInitialized(params: Map<String, Any?>, context: Context): Either<AdapterLoadError, Boolean> =
        GoogleAdsInitializer.initialized.success()

    override suspend fun createInterstitialAdapter(
        config: Map<String, Any?>,
        app: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> = requestInfo(config, app).map {
        GoogleInterstitialAdapter(it, app, it.logger(), activity)
    }

    override suspend fun createRewardedAdapter(
        config: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> = requestInfo(config, application).map {
        GoogleRewardedAdapter2(it, application, it.logger(), activity)
    }

    private fun requestInfo(config: Map<String, Any?>, application: Application) =
        AdRequestInfo.Factory.create(config).map {
            AdRequestConfigurator.setChildDirectedTreatment(it.consent.isChildDirected)
            AdRequestConfigurator.setTestDeviceIds(it.test, application)
            it
        }

    private fun AdRequestInfo.logger() = GoogleAdsLogger(Category(GoogleCategories.mainTag), adapterName, partnerName, networkName)
}
