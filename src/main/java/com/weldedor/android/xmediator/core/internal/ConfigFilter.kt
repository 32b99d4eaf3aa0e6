/*
 * Picks the cache rule list that matches an ad spot's ad type from a settable CacheRules holder,
 * and filters rule lists down to entries usable for typed spots.
 */
package com.weldedor.android.xmediator.core.internal

internal class ConfigFilter : ConfigSource {

    var configs: CacheRules? = null

    override fun getConfigsFor(adSpotType: AdSpotType): List<CacheRule>? {
        // Yields null when configs is unset, the spot is not AdConfigTyped, or its adType is null;
        // otherwise the when picks one of three rule lists.
        return configs?.let {
            (adSpotType as? AdConfigTyped)?.adType?.let { adType ->
                when (adType) {
                    BannerStandardType -> it.bannerStandardRules
                    BannerLeaderType -> it.bannerLeaderRules
                    AppOpenDefault -> it.appOpenRules
                }
            }
        }
    }

    companion object {

        /**
         * Keeps rules with at least one spot type, weight above zero and only AdConfigTyped spots,
         * in input order; empty input gives an empty list.
         */
        fun filterValidConfigs(configs: List<CacheRule>): ArrayList<CacheRule> {
            val filtered = ArrayList<CacheRule>()
            configs.forEach { config ->
                if (config.adSpotTypes.isNotEmpty() && config.weight > 0) {
                    if (config.adSpotTypes.all { it is AdConfigTyped }) {
                        filtered.add(config)
                    }
                }
            }
            return filtered
        }
    }
}
