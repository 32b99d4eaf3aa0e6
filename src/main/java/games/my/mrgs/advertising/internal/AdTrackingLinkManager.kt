/*
 * Collects ad tracking link strings in memory and persists them through TrackingLinkStorage on a
 * single background thread. addLinks appends the links and then calls startSession, which submits
 * at most one save at a time. The submitting flag is claimed before submission, and the task
 * releases it when it finishes, even if saving throws.
 */
package games.my.mrgs.advertising.internal

import android.content.Context
import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSLog

import net.jalvovia.HttpClient2
import net.jalvovia.HttpHelper
import net.jalvovia.LoggingInterceptor
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

@RestrictTo(RestrictTo.Scope.LIBRARY)
class AdTrackingLinkManager {

    private val submitting = AtomicBoolean(false)
    /**
     * This starts false; while it is set, startSession does nothing.
     */
    private val suspended = AtomicBoolean(false)
    private val initialized = AtomicBoolean(false)
    private val hasPendingLinks = AtomicBoolean(false)
    private val storage = TrackingLinkStorage()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Each single add is atomic, but iteration, as in saveLinks, must hold the list's own lock.
     */
    private val links: MutableList<TrackingLink> = Collections.synchronizedList(ArrayList<TrackingLink>())

    private val httpClient = HttpClient2.HttpClientBuilder().apply {
        connectTimeout = HttpHelper.httpDuration("connectTimeout", 30L, TimeUnit.SECONDS)
        readTimeout = HttpHelper.httpDuration("readTimeout", 30L, TimeUnit.SECONDS)
        addInterceptor(LoggingInterceptor())
    }.build()

    companion object {
        // The instance is created on first access, and SYNCHRONIZED mode gives concurrent first
        // callers the same instance.
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdTrackingLinkManager() }
    }

    fun addLinks(context: Context, links: List<String>) {
        MRGSLog.d("MRGSAdvertising(LinkManager) add links: ${links.size}")
        links.forEach { link -> this.links.add(TrackingLink(link)) }
        hasPendingLinks.set(true)

        // The context passes to the background task, which keeps it after this call returns.
        startSession(context.applicationContext)
    }

    fun startSession(context: Context) {
        if (links.isEmpty()) {
            return
        }

        if (suspended.get()) {
            return
        }

        // This atomically claims the flag; while a save is queued or running, the call returns
        // without submitting another.
        if (submitting.getAndSet(true)) {
            return
        }

        // Runs the session work on the single worker thread
        executor.submit(Runnable {
            try {
                saveLinks(context)
            } finally {
                submitting.set(false)
            }
        })
    }

    private fun saveLinks(context: Context) {
        val started = System.currentTimeMillis()
        // Holding the list's lock stops addLinks from modifying the list while storage reads it.
        synchronized(links) {
            MRGSLog.d("MRGSAdvertising(LinkManager) save links: ${links.size}")
            storage.saveTrackingLinks(context, links)
        }
        MRGSLog.d("MRGSAdvertising(LinkManager) save ended: ${System.currentTimeMillis() - started}ms")
    }
}
