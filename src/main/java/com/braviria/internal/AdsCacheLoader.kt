/*
 * Cleans up ads cached by earlier runs. The loader reads each ad subdirectory's data.json and
 * builds a CachedAd from it. It then reports the ad and deletes its files by bid id. An entry is
 * unreadable if data.json is missing, its text is empty, or CachedAd cannot be built from it. Such
 * an entry is reported through ErrorReporter.ADS and its directory is deleted outright.
 */
package com.braviria.internal

import java.io.File

import org.json.JSONObject

@SuppressWarnings("Detekt.TooGenericExceptionCaught")
internal class AdsCacheLoader(private val cache: AdCacheManager) {

    @SuppressWarnings("Detekt.NestedBlockDepth")
    suspend fun load() {
        val adDirs = cache.adsDir.listFiles()
        // This runs before the empty check, so prefetchJob is marked complete even when no ads are
        // found or listFiles returns null.
        cache.prefetchJob.complete()
        if (adDirs == null || adDirs.isEmpty()) {
            ErrorReporter.ADS.report { noUnconsumedAdsMessage() }
            return
        }
        adDirs
            .map { adDir ->
                adDir to File(adDir, "data.json")
            }
            .forEach { (adDir, dataFile) ->
                if (!dataFile.exists() || !dataFile.isFile) {
                    ErrorReporter.ADS.report {
                        unreadableJsonMessage(adDir)
                    }
                    FileUtils.deleteDirectory(adDir)
                    return@forEach
                }
                val jsonString = dataFile.readText()
                if (jsonString.isEmpty()) {
                    ErrorReporter.ADS.report { noJsonMessage(dataFile) }
                    FileUtils.deleteDirectory(adDir)
                    return@forEach
                }
                val processedAd: CachedAd = try {
                    CachedAd(JSONObject(jsonString))
                } catch (e: Exception) {
                    ErrorReporter.ADS.report(e) { brokenJsonMessage(dataFile) }
                    FileUtils.deleteDirectory(adDir)
                    return@forEach
                }
                // If the ads_start_signal file exists, the ad goes to AdErrorReporter with
                // UnfinishedWatchingException. Otherwise its stored losses go to AdLossReporter
                // with SKIP_SHOWING.
                if (File(adDir, "ads_start_signal").exists()) {
                    AdErrorReporter(
                        processedAd.bidId,
                        UnfinishedWatchingException(),
                        AdEventParams(
                            serverPayload = processedAd.serverPayload
                        ),
                        cache,
                    ).run()
                } else {
                    AdLossReporter(
                        cache,
                        processedAd.bidId,
                        processedAd.serverPayload,
                        processedAd.losses,
                        AdShowingMode.SKIP_SHOWING
                    ).run()
                }
                // Both reporting branches reach this deletion, while the unreadable-entry branches
                // delete the directory themselves.
                AdCacheFileDeleter(cache, processedAd.bidId).delete()
            }
    }

    private companion object {

        fun noUnconsumedAdsMessage() = "There is no unconsumed ads in the cache"

        fun noJsonMessage(file: File) = "There is no json in $file"

        fun brokenJsonMessage(file: File) = "Json file is broken $file"

        fun unreadableJsonMessage(adDir: File) =
            "Json file is broken $adDir, couldn't read it."
    }
}
