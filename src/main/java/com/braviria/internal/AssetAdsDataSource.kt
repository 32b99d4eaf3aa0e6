/*
 * Bundles the ad dependencies that helpers use, and reads a bid's index.html as text through
 * CachedFileLookup.
 */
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
    /**
     * This holds a Provider rather than a File, so the directory is only produced when get() is
     * called.
     */
    val adsDir = defaultAdsDir
    val eventTracker = eventTracker
    val assetManager = assetManager
    val fileLoader = fileLoader

    /**
     * The ad's page, index.html in the ad's cache folder.
     */
    fun adHtml(bidId: String): String = CachedFileLookup(this, bidId, "index.html").lookup().readText()
}
