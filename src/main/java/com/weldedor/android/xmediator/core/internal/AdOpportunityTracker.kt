/*
 * Records an ad opportunity as an analytics event. handleOpportunity logs the event and stops
 * early when the ad type's config does not enable AdOpportunity requests. Otherwise it collects
 * two things: the sort levels of the waterfall placements for the relevant spots, and the ids of
 * loaded cached placements that are not in any configured group. It then asks the capping factory
 * what blocks this type and space, builds an AdOpportunity and hands the resulting SDK event to
 * the analytics sink. computeWaterfallFrom widens the spot list from the config source unless the
 * legacy toggle is on.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Native
import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdOpportunityTracker(
    private val eventDispatcher: SdkEventFactory2,
    private val batchSender: AnalyticsSink,
    private val adSpaceRepository: CappingFactory,
    private val waterfallSource: AdPromiseFactory2,
    private val instanceCache: LoadedAdCache,
    private val legacyWaterfall: ConfigSource,
) : AdOpportunityEventHandler {
    override suspend fun handleOpportunity(event: AdOpportunityEvent) {
        XMediatorLogger.info(AdOpportunityLogTags.adOpportunityTag) { describeAdOpportunity(event) }
        val adConfig = AdTypeConfigProvider.getConfigFor(event.adType)
        val isTrackingEnabled = adConfig.isEnabledFor(RequestType.AdOpportunity)
        if (!isTrackingEnabled) {
            XMediatorLogger.info(AdOpportunityLogTags.adOpportunityTag) { describeFilteredOut() }
            return
        }

        // With the legacy toggle on, only the single default spot for the ad type is looked up;
        // otherwise the default spot is widened by the configured waterfall spots.
        val placementsToLookup =
            if (XMediatorToggles.useLegacyAdOpportunityTracking) {
                listOf(spotTypeFor(event.adType))
            } else {
                computeWaterfallFrom(event.adType)
            }
        // Each spot gets its adapter through getOrCreateAdapter, and every configuration it
        // returns contributes its placement's sortLevel.
        val allWaterfallInstances =
            placementsToLookup
                .flatMap { spot -> waterfallSource.getOrCreateAdapter(spot).getAll() }
                .map { adSdkConfiguration -> adSdkConfiguration.placement.sortLevel }

        // Cache values are pairs; entries whose second element equals the event's ad type are
        // kept, and their first element is cast to String as the placement id.
        val allLoadedInstances =
            instanceCache
                .objects
                .values
                .filter { cachedItem -> cachedItem.second == event.adType }
                .map { cachedItem -> cachedItem.first as String }

        // Drops ids that appear in any group's eager or lazy placements. For example, if the cache
        // holds "a" and "b" and a group lists "a", only "b" remains.
        val allLoadedInstancesLog =
            allLoadedInstances.filterNot { placementId ->
                AdTypeConfigProvider
                    .placementConfig
                    .groups
                    .flatMap { it.eagerPlacements + it.lazyPlacements }
                    .map { it.placementId }
                    .contains(placementId)
            }

        // The two lists are concatenated as they are, so duplicates are not removed.
        val placementsReady = allLoadedInstancesLog + allWaterfallInstances
        val capCounterInfo = adSpaceRepository.create(event.adType, event.adSpace)
        // Ready is true when at least one placement was found, and capped is true when blockedBy
        // is non-empty. With empty lists, both are false.
        val adOpportunity =
            AdOpportunity(
                event.adType,
                event.adSpace,
                placementsReady.isNotEmpty(),
                capCounterInfo.blockedBy.isNotEmpty(),
                placementsReady.toList(),
                capCounterInfo.blockedBy.toList(),
            )

        val sdkEvent =
            eventDispatcher.createSdkEvent(
                null,
                RequestType.AdOpportunity,
                adOpportunity,
            )
        XMediatorLogger.info(AdOpportunityLogTags.adOpportunityTag) { describeBatchEvent(sdkEvent) }
        // The event is only handed to the sink after the log line, and this is the method's last
        // step.
        batchSender.onEventAdded(sdkEvent)
    }

    /**
     * Every ad type maps to the same default spot as spotTypeFor. Spots from all returned configs
     * are flattened, the default spot is appended and duplicates are removed. For example, configs
     * with spots [X, S], where S is the default, give [X, S, S] and then [X, S]. A null config
     * result yields just [S].
     */
    private fun computeWaterfallFrom(adType: AdType): List<AdSpotType> {
        val spotType =
            when (adType) {
                AdType.BANNER -> spotTypeFor(adType)
                AdType.INTERSTITIAL -> spotTypeFor(adType)
                AdType.REWARDED -> spotTypeFor(adType)
                AdType.APP_OPEN -> spotTypeFor(adType)
                AdType.NATIVE -> spotTypeFor(adType)
            }
        val waterfallConfigs = legacyWaterfall.getConfigsFor(spotType)
        return waterfallConfigs?.flatMap { it.spots }?.plus(spotType)?.distinct() ?: listOf(spotType)
    }

    companion object {
        private fun describeAdOpportunity(event: AdOpportunityEvent) = "Tracking ad opportunity event: $event"

        private fun describeFilteredOut() = "Event was filtered out: ${RequestType.AdOpportunity}"

        private fun describeBatchEvent(sdkEvent: BatchEvent) = "Adding batch event with payload ${sdkEvent.payload}"

        /**
         * Fixed mapping: banner uses the standard size, interstitial, rewarded and app open each
         * use their own fullscreen format, and native uses the standard native size.
         */
        private fun spotTypeFor(adType: AdType) =
            when (adType) {
                AdType.BANNER -> BannerAdSpot(StandardBannerSize)
                AdType.INTERSTITIAL -> FullscreenAdSpot(InterstitialFormat)
                AdType.REWARDED -> FullscreenAdSpot(RewardedFormat)
                AdType.APP_OPEN -> FullscreenAdSpot(AppOpenFormat)
                AdType.NATIVE -> NativeAdSpot(Native.Size.STANDARD)
            }
    }
}
