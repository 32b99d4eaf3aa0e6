/*
 * Shared state for one udid lookup across other apps' services. It checks a permission named after
 * the app's own package, finds the services once, and counts the udids they reply with. When the
 * last service has answered or failed, it keeps the most frequent udid and hands all queued
 * ResultCallbacks to the UI thread. Tasks and connection callbacks reach its fields from different
 * threads, hence the atomics and synchronized list.
 */
package app.openudid

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager

import androidx.annotation.RestrictTo
import androidx.core.content.ContextCompat

import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import games.my.mrgs.internal.utils.ThreadUtils

@RestrictTo(RestrictTo.Scope.LIBRARY)
class UdidProvider(val application: Application) {
    val services = ArrayList<ComponentName>()
    val searchStarted = AtomicBoolean()
    val completed = AtomicBoolean()
    val pendingCallbacks = Collections.synchronizedList(ArrayList<ResultCallback>())
    val udidCounts = LinkedHashMap<String, Int>()
    val pendingCount = AtomicInteger()
    val inProgress = AtomicBoolean()
    val executor = Executors.newSingleThreadExecutor()
    var udid: String? = null
    var error: Exception? = null

    fun hasPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            application,
            "${application.packageName}.permission.OPEN_UDID"
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun findServices(): Boolean {
        // compareAndSet makes the search run at most once; later calls only report whether it
        // found anything.
        if (searchStarted.compareAndSet(false, true) && hasPermission()) {
            val packages = application.packageManager.queryIntentServices(
                Intent("games.my.mrgs.intent.action.OPEN_UDID"),
                0
            )
            for (record in packages) {
                // The app's own package is skipped, and at most three services are kept.
                if (record.serviceInfo.packageName != application.packageName) {
                    services.add(
                        ComponentName(
                            record.serviceInfo.packageName,
                            record.serviceInfo.name
                        )
                    )
                    if (services.size >= 3)
                        break
                }
            }
        }
        return services.isNotEmpty()
    }

    fun notifyCallbacks() {
        val tasks = ArrayList<ResultCallback>()
        // Snapshot and clear happen under the list's lock, so no callback is handed out twice or
        // dropped by a concurrent add.
        synchronized(pendingCallbacks) {
            tasks.addAll(pendingCallbacks)
            pendingCallbacks.clear()
        }
        ThreadUtils.runOnUiThread(CallbackRunnable(this, tasks))
    }

    companion object {
        fun finishIfDone(manager: UdidProvider) {
            if (manager.pendingCount.decrementAndGet() == 0) {
                manager.inProgress.set(false)
                manager.completed.set(true)
                // Ties go to the first udid counted, since maxByOrNull keeps the first maximum in
                // insertion order: {A=1, B=1} gives A; no counts gives null.
                manager.udid = manager.udidCounts.entries.maxByOrNull { it.value }?.key
                manager.notifyCallbacks()
            }
        }
    }

    interface ResultCallback {
        fun onSuccess(udid: String?)
        fun onFailure(exception: Exception)
    }
}
