/*
 * Converts the instance caching section of a JSON response, which Gson fills into nullable
 * per-format sections, into the domain InstanceCachingConfig. toCacheConfig gathers the sections
 * that are present into a map keyed by AdCacheType and converts the optional report section
 * alongside it.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.cache.CacheSize
import com.drabenex.xmediator.core.domain.cache.InstanceCachingConfig
import com.google.gson.annotations.SerializedName

data class InstanceCachingConfigDto(
    @SerializedName("cre")
    private var cacheReportConfig: CacheReportConfigDto? = null,
    @SerializedName("ban")
    private var banner: InstanceCachingServiceConfigDTO? = null,
    @SerializedName("ban_m")
    private var bannerMrec: InstanceCachingServiceConfigDTO? = null,
    @SerializedName("itt")
    private var interstitial: InstanceCachingServiceConfigDTO? = null,
    @SerializedName("rew")
    private var rewarded: InstanceCachingServiceConfigDTO? = null,
) {
    fun toCacheConfig(): InstanceCachingConfig {
        val instanceCacheSettingsDTO = mutableMapOf<AdCacheType, CacheSize>().apply {
            // One "ban" section configures both phone and tablet banners. toCacheConfig runs once
            // per key, so each key gets its own CacheSize built from the same settings.
            banner?.let {
                put(AdCacheType.phone, it.toCacheConfig())
                put(AdCacheType.tablet, it.toCacheConfig())
            }
            bannerMrec?.let {
                put(AdCacheType.mrec, it.toCacheConfig())
            }
            interstitial?.let {
                put(AdCacheType.interstitial, it.toCacheConfig())
            }
            rewarded?.let {
                put(AdCacheType.rewarded, it.toCacheConfig())
            }
        }

        // Absent sections leave their keys out of the map. For example, JSON holding only "ban"
        // and "rew" yields phone, tablet and rewarded entries with a null cacheReportConfig. toMap
        // hands on a read-only copy of the builder map.
        return InstanceCachingConfig(
            cacheReportConfig = cacheReportConfig?.toCacheConfig(),
            configurations = instanceCacheSettingsDTO.toMap()
        )
    }

    override fun toString(): String {
        return "InstanceCachingConfigDTO(" +
                "cacheReportConfig=$cacheReportConfig, " +
                "banner=$banner, " +
                "bannerMrec=$bannerMrec, " +
                "interstitial=$interstitial, " +
                "rewarded=$rewarded" +
                ")"
    }
}
