/*
 * Starts ad repository loading from a configuration. Each ad type config gets a loader resolved
 * from the RequestCache by its ad type, and that loader is started with the config. A null
 * configuration only logs and returns.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdRepositoryInitializer(
    private val loaderFactory: RequestCache,
) {

    suspend fun initializeAds(
        adRepositoryConfiguration: AdRepositoryConfig?
    ) {
        if (adRepositoryConfiguration == null) {
            XMediatorLogger.info(TAG_REPO) { "No Ad Repository Configurations found." }
            return
        }
        XMediatorLogger.info(TAG_REPO) { "Initializing Ad Repository with configuration: $adRepositoryConfiguration" }
        adRepositoryConfiguration.adTypeConfigs.forEach {
            loaderFactory.resolve(it.adType).start(
                config = it,
            )
        }
    }
}
