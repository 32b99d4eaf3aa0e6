package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class CappingStateUpdater(
    private val cappingState: SnapshotUpdater,
    sessionSource: DefaultConfigHolder,
    private val checker: AdDataSource,
) : CacheRequestHandler {
    private val sessionSource: MarkerInterface = sessionSource

    override suspend fun handleCacheRequest(request: ItemsWithTimeout) {
        // The default config and settings update on every request, even when capping is off or
        // items are empty.
        DefaultConfigHolder.defaultConfig = request
        checker.loadSettings(request.policy)
        if (XMediatorToggles.isCappingEnabled() && request.items.isNotEmpty()) {
            // Start observing snapshots only once
            if (cappingState.updateJob == null) {
                // The interval comes from the request that starts the job; later timeouts never
                // change it.
                cappingState.updateInterval = request.timeout
                cappingState.updateJob = cappingState.snapshotRepository.flow
                    .onEach(CappingCollector(cappingState))
                    .launchIn(cappingState.scope)
            }
        }
    }
}
