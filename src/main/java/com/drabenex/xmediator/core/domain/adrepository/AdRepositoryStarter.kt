/*
 * Starts the ad repository by passing each ad-type config to the ad cache that getOrCreateAdCache
 * returns for its type. A null configuration is only logged. Banner configs are skipped while the
 * banner toggle is off.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdRepositoryConfig
import com.drabenex.xmediator.core.domain.adrepository.utils.withEmptyEagerPlacements
import com.drabenex.xmediator.core.domain.adrepository.utils.BannerSizeProvider
import com.drabenex.xmediator.core.domain.adrepository.utils.adRepoTag
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class AdRepositoryStarter(
    private val adRepositoryServiceFactory: AdRepository,
    private val detectBannerSize: BannerSizeProvider,
) {
    suspend fun start(adRepoConf: AdRepositoryConfig?) {
        if (adRepoConf == null) {
            XMediatorLogger.info(tag = adRepoTag) { noConfigMessage() }
            return
        }
        // Read once before the loop, so every phone banner config uses the same detected size.
        val size = detectBannerSize.size
        XMediatorLogger.info(tag = adRepoTag) { initMessage(adRepoConf) }
        adRepoConf.adTypeConfigs.forEach {
            if(it.adCacheType is AdCacheType.BannerCacheType && !XMediatorToggles.adRepositoryBannerEnabled){
                return@forEach
            }
            // Phone banner config is applied to the detected size and, without eager placements, to the other size
            if (it.adCacheType is AdCacheType.BannerCacheType && it.adCacheType.size == Banner.Size.Phone) {
                adRepositoryServiceFactory
                    .getOrCreateAdCache(AdCacheType.BannerCacheType(size))
                    .handleEvent(it)

                // For example, a detected Phone gives Tablet and a detected Tablet gives Phone;
                // any size other than Tablet maps to Tablet.
                val otherSize = if (size == Banner.Size.Tablet) Banner.Size.Phone else Banner.Size.Tablet

                val config = it.withEmptyEagerPlacements()
                adRepositoryServiceFactory
                    .getOrCreateAdCache(AdCacheType.BannerCacheType(otherSize))
                    .handleEvent(config)
            } else {
                adRepositoryServiceFactory
                    .getOrCreateAdCache(it.adCacheType)
                    .handleEvent(it)
            }
        }
    }

    companion object {
        private fun initMessage(adRepoConf: AdRepositoryConfig?) =
            "Init Ad Repository 1.0 with Ad Repo Conf $adRepoConf "

        private fun noConfigMessage() = "No Ad Repository Configurations found."
    }
}
