/*
 * Keeps a process-wide list of tracking link URLs and sends them from one background thread.
 * addLinks appends links, raises hasNewLinks and calls startWorker, which submits a send-mode
 * LinkTask only when there is work, sending is not paused and no send run is active. paused starts
 * true, so nothing is sent until it is cleared. saveLinks writes the list to LinkStorage while
 * holding the list's lock, so the snapshot cannot change mid-write.
 */
package games.my.mrgs.advertising.internal

import android.content.Context
import com.google.android.gms.internal.ads.q9_2
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.api.ClientSettings
import games.my.mrgs.internal.api.RetryInterceptor
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class LinkManager {

    @JvmField
    val running = AtomicBoolean(false)
    @JvmField
    val paused = AtomicBoolean(true)
    @JvmField
    val started = AtomicBoolean(false)
    @JvmField
    val hasNewLinks = AtomicBoolean(false)

    @JvmField
    val linkStore = LinkStorage
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField
    val links: MutableList<TrackingLink> = Collections.synchronizedList(mutableListOf())

    @JvmField
    val client = ClientSettings(q9_2().apply {
        b(TIMEOUT_VALUE, TimeUnit.SECONDS)
        e(TIMEOUT_VALUE, TimeUnit.SECONDS)
        a(RetryInterceptor(0.toByte(), 1))
    })

    fun addLinks(context: Context, links: List<String>) {
        MRGSLog.d("MRGSAdvertising(LinkManager) add links: ${links.size}")
        for (link in links) {
            this.links.add(TrackingLink(link))
        }
        hasNewLinks.set(true)

        startWorker(context = context.applicationContext)
    }

    fun startWorker(context: Context) {
        // The order of these checks matters: getAndSet runs last, so running is claimed only when
        // a task will actually be submitted. If it came first, an empty list or a pause would
        // leave running true with no task to reset it, and later calls would never send.
        if (links.isEmpty() || paused.get() || running.getAndSet(true)) {
            return
        }
        executor.submit(LinkTask(this@LinkManager, context, LinkTask.MODE_SEND))
    }

    fun saveLinks(context: Context) {
        val start = System.currentTimeMillis()
        synchronized(links) {
            MRGSLog.d("MRGSAdvertising(LinkManager) save links: ${links.size}")
            LinkStorage.saveLinks(context, links)
        }
        MRGSLog.d("MRGSAdvertising(LinkManager) save ended: ${System.currentTimeMillis() - start}ms")
    }

    companion object {
        private const val TIMEOUT_VALUE: Long = 30 //30 sec
        val instance: LinkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LinkManager() }
    }

}
