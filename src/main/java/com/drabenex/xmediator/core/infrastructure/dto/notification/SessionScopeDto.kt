/*
 * Converts the ad repository part of a tracking SessionScope into the DTO sent under "ar". The
 * mapper looks up five fixed cache types by their string keys, keeps only each entry's adCount,
 * and returns no scope when none of them is found.
 */
package com.drabenex.xmediator.core.infrastructure.dto.notification

import com.drabenex.xmediator.core.domain.tracking.SessionScope
import com.google.gson.annotations.SerializedName

data class SessionScopeDto(
    @SerializedName("ar") val cache: AdRepositoryReportDto? = null,
) {
    object SessionScopeDtoMapper {
        // Returns null when none of the cache types has a status
        fun fromTracking(sessionScope: SessionScope): SessionScopeDto? {
            val key = AdRepositoryReportDto.interstitialKey
            val rewardedKey = AdRepositoryReportDto.rewardedKey
            val report = sessionScope.adRepositoryReport
            // Entries in cacheStatus under any other key are ignored.
            val bannerPhoneStatus = report.cacheStatus[AdRepositoryReportDto.bannerPhoneSize.toString()]?.let { CacheStatusDto(it.adCount) }
            val bannerTabletStatus = report.cacheStatus[AdRepositoryReportDto.bannerTabletSize.toString()]?.let { CacheStatusDto(it.adCount) }
            val bannerMrecStatus = report.cacheStatus[AdRepositoryReportDto.bannerMrecSize.toString()]?.let { CacheStatusDto(it.adCount) }
            val interstitialSubtypeStatus = report.cacheStatus[AdRepositoryReportDto.interstitialKey.toString()]?.let { CacheStatusDto(it.adCount) }
            val rewardedSubtypeStatus = report.cacheStatus[AdRepositoryReportDto.rewardedKey.toString()]?.let { CacheStatusDto(it.adCount) }
            // For example, if cacheStatus holds only the interstitial key with adCount 2, the
            // result wraps AdRepositoryReportDto(null, null, null, CacheStatusDto(2), null).
            val adReportDto = if (bannerPhoneStatus == null && bannerTabletStatus == null && bannerMrecStatus == null &&
                interstitialSubtypeStatus == null && rewardedSubtypeStatus == null
            ) {
                null
            } else {
                // The arguments are positional, so their order must stay phone, tablet, mrec,
                // interstitial, rewarded to match the constructor.
                AdRepositoryReportDto(
                    bannerPhoneStatus,
                    bannerTabletStatus,
                    bannerMrecStatus,
                    interstitialSubtypeStatus,
                    rewardedSubtypeStatus
                )
            }

            return adReportDto?.let { SessionScopeDto(it) }
        }
    }
}
