/*
 * Carries adapter settings parsed from an untyped parameter map. Factory.fromParams reads each key
 * and converts flags through toString().toBoolean(). A Boolean true or any letter case of the
 * string "true" counts as true, and anything else counts as false. A missing key takes the
 * default.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context

class MediationParams(
    val context: Context,
    val config: GoogleInitParams,
    val testMode: Boolean,
    val mediationName: String,
    val adInstancePartnerName: String?,
    val blockDescendantsFocusability: Boolean,
    val adapterAdmobBiddingCacheBan: Boolean,
    val adapterAdmobBiddingCacheItt: Boolean,
    val adapterAdmobBiddingCacheRew: Boolean,
    val ecpmLegacyDisabled: Boolean,
    val ecpmRecursive: Boolean,
    val ecpmRecursiveFallback: Boolean
) {
    internal object Factory {
        /**
         * Stores the application context, not the one passed in. ecpmLegacyDisabled is the only
         * flag that defaults to true. mediationName falls back to "XMediator" when the key is
         * absent or not a String. For example, test "TRUE" gives testMode true, and "yes" gives
         * false.
         */
        fun fromParams(context: Context, params: Map<String, Any?>) =
            MediationParams(
                context = context.applicationContext,
                config = GoogleInitParams.Factory.fromParams(params),
                testMode = params["test"]?.toString()?.toBoolean() ?: false,
                mediationName = params["mediation_name"] as? String ?: "XMediator",
                adInstancePartnerName = params["ad_instance_partner_name"] as? String,
                blockDescendantsFocusability = params["block_descendants_focusability"]?.toString()?.toBoolean() ?: false,
                adapterAdmobBiddingCacheBan = params["adapter_admob_bidding_cache_ban"]?.toString()?.toBoolean() ?: false,
                adapterAdmobBiddingCacheItt = params["adapter_admob_bidding_cache_itt"]?.toString()?.toBoolean() ?: false,
                adapterAdmobBiddingCacheRew = params["adapter_admob_bidding_cache_rew"]?.toString()?.toBoolean() ?: false,
                ecpmLegacyDisabled = params["adapter_admob_bidding_ecpm_legacy_disabled"]?.toString()?.toBoolean() ?: true,
                ecpmRecursive = params["adapter_admob_bidding_ecpm_recursive"]?.toString()?.toBoolean() ?: false,
                ecpmRecursiveFallback = params["adapter_admob_bidding_ecpm_recursive_fallback"]?.toString()?.toBoolean() ?: false,
            )
    }
}
