package com.braviria.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AppStartupAction(
  private val apt: BraviriaSdk,
) {

  suspend operator fun invoke(scope: CoroutineScope) {
    apt.configManager.run { launch { fetch() } }
    apt.appInfo.run {
      // The event is tracked only when the key was absent and commit succeeded, so at most once
      // per stored prefs.
      if (prefs.value.run { !contains("appInstallTimestamp") && edit().putLong("appInstallTimestamp", System.currentTimeMillis()).commit() }) {
        apt.eventTracker.run { track(AnalyticsEvent("install")) }
      }
    }
    apt.adsCenter.run {
      launch {
        deleteUnconsumedAds()
      }
      launch {
        prefetchResources()
      }
    }
    apt.eventTracker.run {
      launch {
        collectState()
      }
    }
    scope.launch {
      StartupTaskAction(apt).invoke()
    }
    // Profile state collection runs on mainDispatcher; the task above uses the scope's own
    // dispatcher.
    scope.launch(mainDispatcher) {
      ProfileStateCollectAction(apt).invoke()
    }
  }
}
