/*
 * Turns a loosely typed parameter map into a typed adapter configuration. ConfigFactory.create
 * reads each key and converts values to booleans through their string form. It applies a default
 * when a key is missing and passes the whole map to GoogleInitParams.Factory.create. The result
 * keeps the application context, not the context it was given.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context

public class GoogleAdsConfig(
    public val context: Context,
    public val adapterConfig: GoogleInitParams,
    public val test: Boolean,
    public val mediationName: String,
    public val partnerName: String?,
    public val blockDescendantsFocusability: Boolean,
    public val biddingCacheBanner: Boolean,
    public val biddingCacheInterstitial: Boolean,
    public val biddingCacheRewarded: Boolean,
    public val ecpmLegacyDisabled: Boolean,
    public val ecpmRecursive: Boolean,
    public val ecpmRecursiveFallback: Boolean
) {

    object ConfigFactory {
        fun create(context: Context, params: Map<String, Any?>): GoogleAdsConfig {
            val applicationContext = context.applicationContext
            val adapterParams = GoogleInitParams.Factory.create(params)
            // Parsing goes through toString, so a Boolean true or the string "true" in any letter
            // case gives true; other text, such as "yes" or "1", gives false.
            val test = (params["test"]?.toString()?.toBoolean() ?: false)
            // A non-string value under this key falls back to the default just as a missing key
            // does, because the safe cast yields null.
            val mediationName = (params["mediation_name"] as? String ?: "XMediator")
            val partnerName = (params["ad_instance_partner_name"] as? String)
            val blockDescendantsFocusability =
                params["block_descendants_focusability"]?.toString()?.toBoolean() ?: false
            val biddingCacheBanner =
                params["adapter_admob_bidding_cache_ban"]?.toString()?.toBoolean() ?: false
            val biddingCacheInterstitial =
                params["adapter_admob_bidding_cache_itt"]?.toString()?.toBoolean() ?: false
            val biddingCacheRewarded =
                params["adapter_admob_bidding_cache_rew"]?.toString()?.toBoolean() ?: false
            // Unlike the other flags, this one defaults to true, but only when the key is missing
            // or null; any present value other than "true" makes it false.
            val ecpmLegacyDisabled =
                params["adapter_admob_bidding_ecpm_legacy_disabled"]?.toString()?.toBoolean()
                    ?: true
            val ecpmRecursive =
                params["adapter_admob_bidding_ecpm_recursive"]?.toString()?.toBoolean() ?: false
            val ecpmRecursiveFallback =
                params["adapter_admob_bidding_ecpm_recursive_fallback"]?.toString()
                    ?.toBoolean()
                    ?: false
            return GoogleAdsConfig(
                context = applicationContext,
                adapterConfig = adapterParams,
                test = test,
                mediationName = mediationName,
                partnerName = partnerName,
                blockDescendantsFocusability = blockDescendantsFocusability,
                biddingCacheBanner = biddingCacheBanner,
                biddingCacheInterstitial = biddingCacheInterstitial,
                biddingCacheRewarded = biddingCacheRewarded,
                ecpmLegacyDisabled = ecpmLegacyDisabled,
                ecpmRecursive = ecpmRecursive,
                ecpmRecursiveFallback = ecpmRecursiveFallback
            )
        }
    }
}
