/*
 * Builds and caches one AdRepositoryDataSource per ad type, keyed by the type's string form. If
 * the route provider returns frames for a type, a FullscreenAdRepository gets adapters and configs
 * for that type and for every other type the frames name. Otherwise an AdCloseController wraps the
 * type's single adapter. Two threads may both build a repository, but putIfAbsent hands each of
 * them the one stored first.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.ConcurrentHashMap

internal class RequestCache(
    private val settings: LazyScope,
    private val requestFactory: AdPromiseFactory2,
    private val configProvider: AdControllerFactory,
    private val routeProvider: ConfigSource,
    private val eventSink: AdSpaceHolder,
    private val factory: FactorySource,
) {
    private val entries = ConcurrentHashMap<String, AdRepositoryDataSource>()

    fun resolve(adType: AdType): AdRepositoryDataSource {
        // Fast path: a hit returns the stored repository without calling any provider or factory.
        entries[adType.toString()]?.let { return it }

        val routes = routeProvider.getConfigsFor(adType)
        val adapter = requestFactory.getOrCreateAdapter(adType)

        val repo = routes?.let { frames ->
            val config = configProvider.getOrCreate(adType)
            // Peers are all types named in any frame, minus the requested one, with duplicates
            // removed; for type A, frames [A, B] and [B, C] give [B, C].
            val crossTypes = frames.flatMap { it.adTypes }.filter { it != adType }.distinct()
            // Adapter and config are resolved together for each peer type.
            val peers = crossTypes.associateWith {
                requestFactory.getOrCreateAdapter(it) to configProvider.getOrCreate(it)
            }
            val peerAdapters = peers.mapValues { it.value.first }
            val peerConfigs = peers.mapValues { it.value.second }
            FullscreenAdRepository(
                id = adType,
                config = config,
                remoteAdsByAdType = peerAdapters + (adType to adapter),
                adConfigsByType = peerConfigs + (adType to config),
                routes = frames,
                settings = settings,
                idGenerator = IdGenerator(),
                eventSink = eventSink,
                promiseTimer = factory.entryFor(adType),
            ) as AdRepositoryDataSource
        } ?: run {
            // The fallback builds one timer and shares it between the callback factory and the
            // controller.
            val promiseTimer = factory.entryFor(adType)
            AdCloseController(
                settings = settings,
                remoteAd = adapter,
                config = configProvider.getOrCreate(adType),
                callbackFactory = CallbackPromiseFactory(adapter, adType, promiseTimer),
                id = adType,
                promiseTimer = promiseTimer,
            )
        }

        // If another thread stored a repository under this key first, that one is returned and the
        // local one is dropped.
        return entries.putIfAbsent(adType.toString(), repo) ?: repo
    }
}
