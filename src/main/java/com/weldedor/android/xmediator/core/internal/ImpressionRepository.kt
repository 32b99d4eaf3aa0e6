/*
 * Records ad impressions in a database and trims them according to the last ban configuration
 * passed to loadSettings. loadSettings keeps that configuration, optionally deletes rows older
 * than its time-to-live, then caps the banner count, and the native count when the toggle lets
 * natives share banner settings, by deleting the oldest rows. insertSessionImpression reads the
 * stored configuration to skip those types once it is marked as exceeded. The fetch calls and
 * insertImpression pass straight through to the database.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles

class ImpressionRepository(
    private val database: ImpressionRepository2,
    cleaner: ImpressionCleaner,
    private val settings: SessionManager2
) : AdDataSource {

    /**
     * Stays null until loadSettings runs, so before then no impression is skipped.
     */
    private var lastImpressionSettings: BanConfig? = null

    override suspend fun insertSessionImpression(
        placementId: String,
        network: String,
        type: AdType,
        ecpm: Float,
        creative: String
    ) {
        // Only banners, or natives when the toggle is on, can be skipped; every other ad type is
        // always written.
        val isMaxImpressionsExceeded =
            (type == AdType.BANNER || (XMediatorToggles.nativeSharesBannerImpressionDbSettings && type == AdType.NATIVE)) &&
                lastImpressionSettings?.maxImpressionsExceeded == true

        if (isMaxImpressionsExceeded) {
            return
        }

        Impression(
            placementId = placementId,
            sessionId = settings.currentSession.id,
            timestamp = System.currentTimeMillis(),
            network = network,
            type = type,
            ecpm = ecpm,
            creative = creative,
        ).also { impression ->
            database.addImpression(impression)
        }
    }

    override suspend fun fetchSecond(set: Set<String>) = database.fetchSecond(set)

    override suspend fun fetchThird(set: Set<String>) = database.fetchThird(set)

    override suspend fun fetchFourth(set: Set<String>) = database.fetchFourth(set)

    override suspend fun fetchFifth(set: Set<String>) = database.fetchFifth(set)

    override suspend fun insertImpression(placementId: String, timestamp: Long) {
        database.insertImpression(placementId, timestamp)
    }

    override suspend fun loadSettings(config: BanConfig) {
        lastImpressionSettings = config

        if (XMediatorToggles.isImpressionDbCleanupEnabled) {
            // The cutoff is now minus the time-to-live in milliseconds, e.g. now 10_000 and a TTL
            // of 3_000 ms gives 7_000.
            val olderThan = System.currentTimeMillis() - DateValue.toMillis(config.timeToLive)
            database.deleteOlderThan(olderThan)
        }

        // A null maxImpressions ends here, so no count cap is applied.
        val maxBanners = config.maxImpressions ?: return

        cleanupByType(AdType.BANNER, maxBanners)

        if (XMediatorToggles.nativeSharesBannerImpressionDbSettings) {
            cleanupByType(AdType.NATIVE, maxBanners)
        }
    }

    private suspend fun cleanupByType(type: AdType, limit: Int) {
        val total = database.countImpressions(type)

        if (total <= limit)
            return

        // Keeps the newest `limit` rows, e.g. total 12 and limit 10 deletes the 2 oldest.
        val toDelete = total - limit

        database.deleteOldestImpressions(type, toDelete)
    }

    override suspend fun fetchFirst(set: Set<String>): List<Impression> = database.fetchFirst(set)
}
