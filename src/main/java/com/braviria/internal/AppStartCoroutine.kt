/*
 * Starts the SDK's background work at app start. It launches config refresh, ads center load, ads
 * repository load and event flushing, each in the scope of a lazily resolved component. It also
 * sends an install event on first run. Last, it launches a config observer and, on the main
 * dispatcher, a collector of config updates. Every launch returns at once, so none of these jobs
 * is awaited here.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.appStartCoroutine(deps: BraviriaSdk) {
    val coroutineScope: AdsCoordinator = deps.deviceInfoLazy.value
    coroutineScope.launch {
        configRefreshCoroutine(coroutineScope)
    }
    val sharedPreferences = deps.sessionManagerLazy.value.prefsProvider.value
    // The install event is sent only when the install timestamp is stored for the first time.
    if (!sharedPreferences.contains("appInstallTimestamp") &&
        sharedPreferences.edit().putLong("appInstallTimestamp", System.currentTimeMillis()).commit()
    ) {
        deps.networkClientLazy.value.trackEvent(
            event =
            Event2(
                eventName = "install",
            ),
        )
    }
    // The ads center load and the ads repository load share this one scope.
    val coroutineScope2: AdsCenterScope = deps.eventTrackerLazy.value
    coroutineScope2.launch {
        adsCenterLoad(coroutineScope2)
    }
    coroutineScope2.launch {
        adsRepositoryLoadLambda(coroutineScope2)
    }
    val coroutineScope3: EventTracker = deps.networkClientLazy.value
    coroutineScope3.launch {
        eventTrackerFlush(coroutineScope3)
    }
    launch {
        configFlowObserver(deps = deps)
    }
    launch(context = mainDispatcher) {
        ConfigUpdates.flow.collect(collector = BraviriaFlowCollector(deps))
    }
}
