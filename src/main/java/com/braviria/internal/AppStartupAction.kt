/*
 * Kicks off the SDK's startup work without waiting for it. The config fetch, ad cleanup, ads
 * repository load and event state collection run in their components' own scopes, while the config
 * and lifecycle collectors run in the caller's scope.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AppStartupAction(
  private val apt: BraviriaSdk,
) {

  suspend operator fun invoke(scope: CoroutineScope) {
    apt.configManager.run { launch { RemoteConfigFetcher(this@run).fetch() } }
    apt.appInfo.run {
      // The key is written only when it is absent, and only a successful synchronous commit fires
      // the install event, so it is tracked once per install.
      if (prefs.value.run { !contains("appInstallTimestamp") && edit().putLong("appInstallTimestamp", System.currentTimeMillis()).commit() }) {
        apt.eventTracker.run { trackEvent(AnalyticsEvent("install")) }
      }
    }
    apt.adsCenter.run {
      launch {
        DeleteUnconsumedAdsLambda(this@run)(this)
      }
      launch {
        loadAdsRepository()
      }
    }
    apt.eventTracker.run {
      launch {
        collectState()
      }
    }
    scope.launch {
      ConfigFlowCollector(apt).run()
    }
    scope.launch(AppExecutors.mainDispatcher.value) {
      ProfileStateCollectAction(apt).invoke()
    }
  }
}
