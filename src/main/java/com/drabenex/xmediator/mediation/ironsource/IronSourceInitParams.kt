/*
 * Reads ironSource init settings from a config map and returns them or an error. A missing map, or
 * an app_key that is missing or blank, gives InvalidConfiguration.
 */
package com.drabenex.xmediator.mediation.ironsource

import android.content.Context

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class IronSourceInitParams(
    val applicationContext: Context,
    val appKey: String,
    val mediationName: String,
    val verbose: Boolean,
    val debugLogsEnabled: Boolean = false,
    val bannerEnabled: Boolean = true,
    val interstitialEnabled: Boolean = true,
    val rewardedEnabled: Boolean = true,
) {
    companion object {
        fun fromParams(applicationContext: Context, map: Map<String, Any?>?): Either<AdapterLoadError, IronSourceInitParams> {
            val appKey = map?.get("app_key")?.toString()
            val mediationName = map?.get("mediation_name")?.toString() ?: "XMediator"
            // String?.toBoolean is true only for "true" in any case; a missing key gives false.
            val verbose = map?.get("verbose")?.toString().toBoolean()
            // For example, an app_key of "  " is blank and gives an error.
            return if (map == null || appKey == null || appKey.isBlank()) {
                error(AdapterLoadError.InvalidConfiguration)
            } else {
                success(
                    IronSourceInitParams(
                        applicationContext, appKey, mediationName, verbose,
                        debugLogsEnabled = map["adapter_irs_debug_logs"]?.toString().toBoolean(),
                        bannerEnabled = map["adapter_irs_banner_bidding"]?.toString()?.toBoolean() ?: true,
                        interstitialEnabled = map["adapter_irs_interstitial_bidding"]?.toString()?.toBoolean() ?: true,
                        rewardedEnabled = map["adapter_irs_rewarded_bidding"]?.toString()?.toBoolean() ?: true,
                    )
                )
            }
        }
    }
}
