/*
 * Holds per-format cache counts for the session report under short JSON keys. Each status stays
 * null when that format has nothing to report.
 */
package com.drabenex.xmediator.core.infrastructure.dto.notification

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.google.gson.annotations.SerializedName

data class AdRepositoryReportDto(
    @SerializedName("ban_p") val banPhoneStatus: CacheStatusDto? = null,
    @SerializedName("ban_t") val banTabletStatus: CacheStatusDto? = null,
    @SerializedName("ban_m") val banMrecStatus: CacheStatusDto? = null,
    @SerializedName("itt") val ittStatus: CacheStatusDto? = null,
    @SerializedName("rew") val rewStatus: CacheStatusDto? = null
) {
    /**
     * SessionScopeDto calls toString() on these AdCacheType values and uses the results as lookup
     * keys into the tracking cacheStatus map. Their string form must therefore match the way that
     * map is keyed.
     */
    companion object {
        val interstitialKey = AdCacheType.FullscreenCacheType(AdCacheType.FullscreenSubtype.Interstitial)
        val rewardedKey = AdCacheType.FullscreenCacheType(AdCacheType.FullscreenSubtype.Rewarded)
        val bannerPhoneSize = AdCacheType.BannerCacheType(Banner.Size.Phone)
        val bannerTabletSize = AdCacheType.BannerCacheType(Banner.Size.Tablet)
        val bannerMrecSize = AdCacheType.BannerCacheType(Banner.Size.Mrec)
    }
}
