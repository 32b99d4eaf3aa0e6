package com.braviria.internal

import android.content.res.AssetManager

internal class AssetAdsDataSource(
    defaultAdsDir: DefaultAdsDir,
    eventTracker: EventTracker,
    assetManager: AssetManager,
    fileLoader: FileDownloader,
) : BraviriaMarker {
    val defaultAdsDir = defaultAdsDir
    val eventTracker = eventTracker
    val assetManager = assetManager
    val fileLoader = fileLoader
    /**
     * Every instance shares the one FallbackAdsSource rather than receiving its own.
     */
    val fallbackSource = FallbackAdsSource
}
