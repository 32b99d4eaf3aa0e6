/*
 * Fetches compliance info on the IO dispatcher and passes each result to center.onUpdated until
 * center.cachedCompliance is non-null.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.startCompliancePolling(
    center: ComplianceCenter,
    projectId: String,
    gdprHash: () -> String,
    context: Context
) {
    Log.d("MRGSGDPR", "#start compliance polling")

    // Keeps requesting until compliance info is cached; waits 30 seconds after each failure.
    while (center.cachedCompliance == null) {
        try {
            // The hash is read again on every attempt, so a newer value from gdprHash is used on
            // retry.
            val hashKey = gdprHash()
            val complianceInfo =
                withContext(Dispatchers.IO) { center.client.complianceInfo(projectId, hashKey, true) }
            // Skips onUpdated if the coroutine was cancelled while the request was running.
            if (isActive) {
                center.onUpdated(context, projectId, complianceInfo)
            }
        } catch (e: Exception) {
            // Only a failed request waits here; a successful pass checks cachedCompliance again
            // straight away.
            delay(30000L)
        }
    }
}
