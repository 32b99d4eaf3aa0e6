/*
 * Connects the mediation core to the LevelPlay SDK. It initializes the network, reports init
 * state, resolves adaptive banner heights and creates an adapter for each ad format. Every create
 * call runs in the same order: it syncs GDPR consent, parses the load params, applies the user
 * segment and then builds the adapter. A parse error is returned as is, and the segment step is
 * skipped. Init state is held by MelveLixInitializer, whose stored app key isInitialized reads.
 */
package com.drabenex.xmediator.mediation.melvelix

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.native_.NativeAdapter
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.ConfigurableMediationNetwork
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterBannerSizeResolver
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfiguration
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.banner.MelveLixBannerAdapter
import com.drabenex.xmediator.mediation.melvelix.interstitial.MelveLixInterstitialAdapter
import com.drabenex.xmediator.mediation.melvelix.nativead.MelveLixNativeAdapter
import com.drabenex.xmediator.mediation.melvelix.rewarded.MelveLixRewardedAdapter
import com.drabenex.xmediator.mediation.melvelix.utils.MelveLixConsentUtils
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdSize
import java.lang.ref.WeakReference

class XMediatorMelveLixMediation :
    ConfigurableMediationNetwork,
    MediationNetwork,
    MediationAdapterBannerSizeResolver {
    /**
     * The height is LevelPlay's adaptive size for the given width, or for the context alone when
     * width is null. maxWidth is only logged and does not bound the result, and a null size gives
     * null.
     */
    override fun calculateAdaptiveHeight(
        context: Context,
        maxWidth: Int,
        width: Int?
    ): Int? {
        val height = if (width == null) {
            LevelPlayAdSize.createAdaptiveAdSize(context)?.height
        } else {
            LevelPlayAdSize.createAdaptiveAdSize(context, width)?.height
        }

        XMediatorLogger.info(Category.melveLixCategory()) {
            "Adaptive banner height for maxWidth=$maxWidth, width=$width: $height"
        }

        return height
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Consent is synced before parsing, so it happens even when the params turn out to be
        // invalid.
        MelveLixConsentUtils.syncGdprConsent()
        // On error, the AdapterLoadError from parse is wrapped again as this method's error
        // result.
        return when (val result = MelveLixLoadParams.parse(params)) {
            is Either.Error -> result.error.error()
            is Either.Success -> {
                val loadParams = result.value
                // The segment is applied before the adapter exists. The setter itself skips the
                // SDK call when the data has not changed.
                MelveLixSegmentSetter.applySegment(loadParams.userCustomProperties)
                success(
                    MelveLixBannerAdapter(
                        application,
                        bannerSize,
                        loadParams
                    )
                )
            }
        }
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        MelveLixConsentUtils.syncGdprConsent()
        return when (val result = MelveLixLoadParams.parse(params)) {
            is Either.Error -> result.error.error()
            is Either.Success -> {
                val loadParams = result.value
                MelveLixSegmentSetter.applySegment(loadParams.userCustomProperties)
                // Interstitial and rewarded adapters are built from the parsed params alone, with
                // no application or size.
                success(MelveLixInterstitialAdapter(loadParams))
            }
        }
    }

    override suspend fun createNativeAdapter(
        params: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, NativeAdapter> {
        MelveLixConsentUtils.syncGdprConsent()
        return when (val result = MelveLixLoadParams.parse(params)) {
            is Either.Error -> result.error.error()
            is Either.Success -> {
                val loadParams = result.value
                MelveLixSegmentSetter.applySegment(loadParams.userCustomProperties)
                // The native adapter receives the application and the parsed params.
                success(
                    MelveLixNativeAdapter(
                        application,
                        loadParams
                    )
                )
            }
        }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        MelveLixConsentUtils.syncGdprConsent()
        return when (val result = MelveLixLoadParams.parse(params)) {
            is Either.Error -> result.error.error()
            is Either.Success -> {
                val loadParams = result.value
                MelveLixSegmentSetter.applySegment(loadParams.userCustomProperties)
                success(MelveLixRewardedAdapter(loadParams))
            }
        }
    }

    /**
     * Invalid init params return their error without touching the SDK. Otherwise the result of
     * initMelveLix is returned as is.
     */
    override suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activity: WeakReference<Activity>
    ) =
        when (val result = MelveLixInitParams.fromParams(params)) {
            is Either.Error -> result.error.error()
            is Either.Success -> MelveLixInitializer.initMelveLix(result.value, activity, context)
        }

    /**
     * Checks init state against the requested app key. For example, if "A" is stored and "B" is
     * asked, the result is ReInitialization. If "A" is stored and "A" is asked, the result is
     * success(true). If no key is stored, the result is success(false). Invalid params return
     * their parse error first.
     */
    override suspend fun isInitialized(
        params: Map<String, Any?>,
        context: Context
    ): Either<AdapterLoadError, Boolean> =
        when (val result = MelveLixInitParams.fromParams(params)) {
            is Either.Error -> result.error.error()
            is Either.Success -> {
                val initParams = result.value
                val appKey = MelveLixInitializer.appKey
                // Already initialized with a different app key
                if (appKey != null && appKey != initParams.appKey) {
                    AdapterLoadError.ReInitialization.error()
                } else {
                    // Here appKey is either null or equal to the requested key, so the result only
                    // says whether any init has stored a key.
                    success(MelveLixInitializer.appKey != null)
                }
            }
        }

    /**
     * Only a non-empty String user id marked Updated reaches LevelPlay. Empty or non-string values
     * are ignored, and so is Unchanged.
     */
    override fun update(configuration: MediationAdapterConfiguration) {
        when (val userId = configuration.userId) {
            is MediationAdapterProperty.Updated -> {
                (userId.value as? String)?.let { userId ->
                    if (userId.isNotEmpty()) {
                        XMediatorLogger.debug(debugCategory) { "Setting LevelPlay dynamic user id" }
                        LevelPlay.setDynamicUserId(userId)
                    }
                }
            }
            MediationAdapterProperty.Unchanged -> Unit
        }
    }
}
