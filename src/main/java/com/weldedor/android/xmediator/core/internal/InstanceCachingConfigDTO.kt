/*
 * Turns the Gson-read instance caching settings, which have one optional section per ad format
 * under short JSON keys, into an InstanceCachingConfig through toConfig.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class InstanceCachingConfigDTO(
    @SerializedName("cre")
    private val cacheReportConfig: CacheReportConfigDto?,
    @SerializedName("ban")
    private val banner: InstanceCachingServiceConfigDto?,
    @SerializedName("ban_m")
    private val bannerMrec: InstanceCachingServiceConfigDto?,
    @SerializedName("itt")
    private val interstitial: InstanceCachingServiceConfigDto?,
    @SerializedName("rew")
    private val rewarded: InstanceCachingServiceConfigDto?,
    @SerializedName("apo")
    private val appOpen: InstanceCachingServiceConfigDto?,
    @SerializedName("nat_c")
    private val nativeCompact: InstanceCachingServiceConfigDto?,
    @SerializedName("nat_s")
    private val nativeStandard: InstanceCachingServiceConfigDto?
) {
    fun toConfig() = InstanceCachingConfig(
        cacheReportConfig = cacheReportConfig?.toModel(),
        configurations = buildMap {
            banner?.let {
                // The one banner section serves both phone and tablet banner spot types, and each
                // gets its own toModel() result.
                put(AdSpotType.banPhone, it.toModel())
                put(AdSpotType.banTablet, it.toModel())
            }
            bannerMrec?.let { put(AdSpotType.banMrec, it.toModel()) }
            interstitial?.let { put(AdSpotType.itt, it.toModel()) }
            rewarded?.let { put(AdSpotType.rew, it.toModel()) }
            appOpen?.let { put(AdSpotType.apo, it.toModel()) }
            nativeStandard?.let { put(AdSpotType.nativeStandard, it.toModel()) }
            nativeCompact?.let { put(AdSpotType.nativeCompact, it.toModel()) }
        }
    )
}
