/*
 * Connects Moloco to the mediation core: initialize validates its parameters and starts the SDK,
 * isInitialized reapplies privacy settings, and the factory methods build per-format ad adapters
 * and server bidder adapters. The mutable context field is the state they share, written by
 * initialize and read by every MolocoServerBidderAdapter this instance creates. The ad adapter
 * factories parse their params with MolocoLoadParams and return its parse error unchanged instead
 * of building an adapter.
 */
package com.drabenex.xmediator.mediation.moloco

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.moloco.adapter.mediation.MolocoBannerAdapter
import com.drabenex.xmediator.mediation.moloco.adapter.mediation.MolocoInterstitialAdapter
import com.drabenex.xmediator.mediation.moloco.adapter.mediation.MolocoRewardedAdapter
import com.drabenex.xmediator.mediation.moloco.entities.Consent
import com.drabenex.xmediator.mediation.moloco.entities.MolocoInitParams
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.privacy.MolocoPrivacy
import java.lang.ref.WeakReference

class XMediatorMolocoMediationNetwork : ServerBidderNetwork, MediationNetwork
{
    // Null until initialize passes its parameter check; while it is null, the server bidder
    // adapters fail with MISSING_ACTIVITY.
    var context : Context? = null

    // The banner size is forwarded so the adapter can choose between MREC, tablet and standard
    // creation.
    override suspend fun createBannerAdapter( size : BannerSize , params : Map<String , Any?> , application : Application , reference : WeakReference<Activity> ) : Either<AdapterLoadError , BannerAdapter>
        = when( val either = MolocoLoadParams.parse(params) )
        {
            is Either.Error -> either.error.error()
            is Either.Success -> MolocoBannerAdapter(either.value,size,reference).success()
        }

    // Banner, interstitial and video bidding all build the same adapter type, a new instance per
    // call, bound to this network.
    override fun createBannerServerBidderAdapter() : Either<AdapterLoadError , ServerBidderAdapter>
        = MolocoServerBidderAdapter(this).success()

    override suspend fun createInterstitialAdapter( params : Map<String , Any?> , application : Application , reference : WeakReference<Activity> ) : Either<AdapterLoadError , InterstitialAdapter>
        = when( val either = MolocoLoadParams.parse(params) )
        {
            is Either.Error -> either.error.error()
            is Either.Success -> MolocoInterstitialAdapter(either.value,reference).success()
        }

    override fun createInterstitialServerBidderAdapter() : Either<AdapterLoadError , ServerBidderAdapter>
        = MolocoServerBidderAdapter(this).success()

    override suspend fun createRewardedAdapter( params : Map<String , Any?> , application : Application , reference : WeakReference<Activity> ) : Either<AdapterLoadError , RewardedAdapter>
        = when( val either = MolocoLoadParams.parse(params) )
        {
            is Either.Error -> either.error.error()
            is Either.Success -> MolocoRewardedAdapter(either.value,reference).success()
        }

    override fun createVideoServerBidderAdapter() : Either<AdapterLoadError , ServerBidderAdapter>
        = MolocoServerBidderAdapter(this).success()

    override suspend fun initialize( params : Map<String , Any?> , context : Context , reference : WeakReference<Activity> ) : Either<AdapterLoadError , Unit>
    {
        // The safe casts turn a missing key or a non-String value into null, which fails
        // initialization.
        val appKey              = params["app_key"] as? String
        val bidMediationName    = params["bid_mediation_name"] as? String
        val bidMediationVersion = params["bid_mediation_version"] as? String
        // A missing value prints as "null" and so becomes false; only "true" in any letter case
        // gives true, so "TRUE" is true and "1" is false.
        val test                = params["test"].toString().toBoolean()
        val verbose             = params["verbose"].toString().toBoolean()
        val ccpaConsent         = Consent.parse(params)

        // All three strings are required; consent is passed on as parsed and is not part of this
        // check.
        val initEither : Either<AdapterLoadError , MolocoInitParams> =
            if (appKey != null && bidMediationName != null && bidMediationVersion != null)
                MolocoInitParams(
                    appKey              = appKey,
                    bidMediationName    = bidMediationName,
                    bidMediationVersion = bidMediationVersion,
                    consent             = ccpaConsent,
                    test                = test,
                    verbose             = verbose,
                ).success()
            else AdapterLoadError.Initialization.error()

        return when( initEither )
        {
            is Either.Error -> initEither.error.error()
            is Either.Success ->
            {
                // Stored before the SDK start runs, so the context stays set even if
                // MolocoInitFunction then fails.
                this.context = context

                wrapCallback(MolocoInitFunction(initEither.value, context))
            }
        }
    }

    override suspend fun isInitialized( params : Map<String , Any?> , context : Context ) : Either<AdapterLoadError , Boolean>
    {
        var isInitialized = Moloco.isInitialized()

        // When the SDK is not yet running, false is returned and privacy is left untouched.
        if (isInitialized)
        {
            val ccpaConsent = Consent.parse(params)

            val userConsent = ccpaConsent.userConsent
            val ageRestricted = ccpaConsent.ageRestricted
            val doNotSell = ccpaConsent.doNotSell

            // Privacy is reapplied on every check, so consent values changed in params take effect
            // without reinitializing.
            MolocoPrivacy.setPrivacy(MolocoPrivacy.PrivacySettings(userConsent,ageRestricted,doNotSell))
        }

        return isInitialized.success()
    }
}
