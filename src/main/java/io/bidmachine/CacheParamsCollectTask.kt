/*
 * Builds the cache params for one track event by merging two adapter results, each gathered only
 * when that adapter's enabled-event set contains the event type. It then logs the map and passes
 * it to the callback on the collector's main dispatcher. An adapter that throws or returns an
 * empty map adds nothing, so the callback may get an empty map.
 */
package io.bidmachine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import tasks.SuspendTask

private class CacheParamsCollectTask(
  private val collector: AdResponseCacheParamsCollector,
  private val trackEventType: TrackEventType,
  private val adResponse: AdResponse?,
  private val callback: AdResponseCacheParamsCollector.Callback
) : SuspendTask() {

  override suspend fun collectCacheParams(context: CoroutineContext) {
    val cacheParams = buildMap {
      //ad response cache params
      if (collector.adResponseCacheEnabledEvents.contains(trackEventType)) {
        // A null adResponse or an exception from the adapter both count as no params.
        runCatching { adResponse?.let { collector.adResponseCacheParamsAdapter.getCacheParams(it) } }
          .getOrNull()
          ?.takeIf { it.isNotEmpty() }
          ?.let { putAll(it) }
      }
      //adaptive resources cache params
      if (collector.adaptiveResourcesCacheEnabledEvents.contains(trackEventType)) {
        // These entries are added after the ad response entries, so on a shared key the adaptive
        // resources value wins.
        runCatching { adResponse?.adObject?.params?.cacheParams?.let { collector.adaptiveResourcesCacheParamsAdapter.getCacheParams(it) } }
          .getOrNull()
          ?.takeIf { it.isNotEmpty() }
          ?.let { putAll(it) }
      }
    }
    collector.logger.dLog("AdResponseCacheParamsCollector") { "Collected cache params for $trackEventType: $cacheParams" }
    // The save block runs on the main dispatcher and the task waits until it returns.
    withContext(collector.mainDispatcher) {
      callback.cacheParamsSaveBlock(cacheParams)
    }
  }
}
