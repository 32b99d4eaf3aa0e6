/*
 * Builds an AppStatus snapshot from the keys of the tracker's cache, values gathered from four
 * attribute providers and, when tracking is enabled, the latest app exit reason. Provider values
 * are looked up by EventCategory names and cast to the types AppStatus expects.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

class AppStateSnapshotProvider(
    private val store: NetworkReadyTracker,
    private val exitReasonSource: AppExitReasonSource?) :
    AdMarker {
  override fun createSnapshot(): AppStatus {
    // The cache keys are reported as errors, and an empty key list is passed on as null.
    val errors = store.cache.map.keys.toList()
    val map = AdapterRegistry.collectConfigs(
      listOf(
        MemoryStatsProvider::class,
        LifecycleAttributesProvider::class,
        TieredMapProvider::class,
        WebViewInfoProvider::class
      ),
      ProviderState.UNSET
    )
    // An absent visibility entry reads as an empty string
    val foregroundState = (if (map.containsKey(EventCategory.LIFECYCLE_APP_VISIBILITY.toString()))
      map[EventCategory.LIFECYCLE_APP_VISIBILITY.toString()] else "") as String?
    val errorsOrNull = errors.takeIf { it.isNotEmpty() }
    // A missing memory entry becomes null here, not zero.
    val memoryUsage = map[EventCategory.MEMORY_APP_USAGE.toString()] as Int?
    val memoryPercentage = map[EventCategory.MEMORY_APP_FREE_PERCENTAGE.toString()] as Int?
    val maxHeapSize = map[EventCategory.MEMORY_APP_MAX.toString()] as Int?
    val applicationExitDto = if (XMediatorToggles.isApplicationExitTrackingEnabled) {
      // The first enabled toggle wins. With both crash and user toggles on, only crash reasons are
      // used, and allReasons applies only when no narrower toggle is set.
      val filterMask = when {
        XMediatorToggles.isApplicationExitTrackingCrashReasonsEnabled -> ExitReasons.crashReasons
        XMediatorToggles.isApplicationExitTrackingUserExitReasonsEnabled -> ExitReasons.userReasons
        XMediatorToggles.isApplicationExitTrackingSystemExitReasonsEnabled -> ExitReasons.otherReasons
        else -> ExitReasons.allReasons
      }
      // With no exit source, or no matching exit, the exit field is null.
      exitReasonSource?.let {
        (it as AppExitReporter)
          .selectLatestExit(filterMask)
      }?.asString()
    } else null
    // The argument order must match AppStatus's constructor, because all fields are passed by
    // position.
    return AppStatus(
      foregroundState,
      errorsOrNull,
      memoryUsage,
      memoryPercentage,
      maxHeapSize,
      applicationExitDto)
  }
}
