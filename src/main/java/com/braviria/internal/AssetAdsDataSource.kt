package com.braviria.internal

import android.content.res.AssetManager
import java.io.File
import javax.inject.Provider

internal class AssetAdsDataSource(
    defaultAdsDir: Provider<File>,
    eventTracker: EventTracker,
    assetManager: AssetManager,
    fileLoader: FileDownloader,
) : BraviriaMarker {
    val defaultAdsDir = defaultAdsDir
    val eventTracker = eventTracker
    val assetManager = assetManager
    val fileLoader = fileLoader
}
