/*
 * Writes one waterfall result as a WaterfallResultEntity row, stamped with the current time, the
 * tracker's current sequence and the network name formatted in the US locale. It then runs
 * CacheStoreAction for the placement in the tracker's coroutine context.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.Locale
import kotlinx.coroutines.withContext

internal class ReportLambda(private val event: StatsWaterfallResult, private val tracker: CpmHistoryRepository) {

    suspend fun report() {

        val result: StatsWaterfallResult = event
        val dao = tracker.dao
        val timestamp = System.currentTimeMillis()
        val sequence = tracker.sequence.get()
        val displayName = LocaleFormat.formatLocalizedKey(Locale.US, event.network, Locale.US)
        val e = com.weldedor.android.xmediator.core.internal.WaterfallResultEntity(
            result.placementId,
            result.adType,
            displayName,
            sequence,
            result.ecpm,
            result.latency,
            timestamp,
        )
        dao.insert(e)
        // Runs only after the insert call has returned, in the tracker's coroutineScope context,
        // with null as the third argument.
        withContext(tracker.coroutineScope) { CacheStoreAction(tracker, event.placementId, null).run() }
    }
}
