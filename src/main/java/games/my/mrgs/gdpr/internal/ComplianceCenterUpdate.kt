/*
 * Fetches compliance info for a project, using a mutex so only one request runs at a time. A
 * cached result answers the caller at once on the main thread. Otherwise the callback joins a
 * shared queue, and each queued callback is answered together.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log
import games.my.mrgs.internal.ReflectionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ComplianceCenter.updateCompliance(
    projectId: String,
    context: Context,
    callback: ((ComplianceInfo?, Exception?) -> Unit)?
) {
    if (cachedCompliance != null) {
        withContext(Dispatchers.Main) {
            callback?.invoke(cachedCompliance, null)
        }
        return
    }

    callback?.let {
        synchronized(callbacks) {
            callbacks.add(it)
        }
    }

    mutex.lock()

    try {
        // Checked again under the mutex: a caller that queued while another request ran finds the
        // cache filled here and drains the queue, including its own callback.
        if (cachedCompliance != null) {
            withContext(Dispatchers.Main) {
                synchronized(callbacks) {
                    callbacks.forEach { it.invoke(cachedCompliance, null) }
                    callbacks.clear()
                }
            }
            return
        }

        val cidProvider = Base64ContentEncoder()
        try {
            val hashKey = ReflectionUtils.getHashKeyWrapper()
                .getOrDefault(null) as String?
            val complianceInfo =
                withContext(Dispatchers.IO) { client.complianceInfo(projectId, hashKey, false) }
            onUpdated(context, projectId, complianceInfo)
        } catch (e: Exception) {
            Log.e("MRGSGDPR", "#update failed, cause: ${e.message}", e)
            // Background polling starts before the failure is reported to the queued callbacks.
            startUpdatePolling(context, projectId, cidProvider::get)
            withContext(Dispatchers.Main) {
                synchronized(callbacks) {
                    callbacks.forEach { it.invoke(null, e) }
                    callbacks.clear()
                }
            }
        }
    } finally {
        // Released in finally so an exception or early return cannot leave later callers blocked
        // on lock().
        mutex.unlock()
    }
}
