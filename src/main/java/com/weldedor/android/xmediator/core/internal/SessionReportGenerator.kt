/*
 * Builds behavioral reports for several sessions at once and stores them in a shared
 * LinkedHashMap. Each session is built in its own async on the background dispatcher. The map is
 * written only after all of them finish, in sessionIds order.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class SessionReportGenerator(
    private val sessionIds: List<String>,
    private val generator: ReportsGenerator,
    private val reports: LinkedHashMap<String, BehavioralStatsReport>
) {

    suspend fun run() = coroutineScope {
        val reportsBySession = sessionIds
            .map { sessionId ->
                async(generator.dispatchers.background.value) {
                    sessionId to generator.buildReportsByTime(sessionId)
                }
            }
            .awaitAll()
        // If any build throws, awaitAll fails the scope before this loop runs, so no report is
        // stored. Null results are skipped, and a duplicate id overwrites its earlier entry.
        for ((key, value) in reportsBySession) {
            value?.let {
                reports[key] = it
                XMediatorLogger.debug(Category.reportsGenerator) { "Generated report for session: $key" }
            }
        }
    }
}
