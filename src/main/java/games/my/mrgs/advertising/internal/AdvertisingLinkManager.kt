/*
 * Holds a process-wide queue of tracking URLs and starts their delivery in the background.
 * addLinks appends to the queue and calls sendLinksAsync, which submits at most one LinkSendTask
 * at a time to a single-thread executor. When a task finishes, it clears the sending flag and
 * calls sendLinksAsync again, so passes repeat while links remain. LinkSendTask reads these flags
 * and the list directly.
 */
package games.my.mrgs.advertising.internal

import android.content.Context
import games.my.mrgs.tracker.MRGSTracker
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import network.ApiClient
import network.RequestInterceptor

object AdvertisingLinkManager {
    @JvmField
    val httpClient: ApiClient = ApiClient.Builder()
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .addInterceptor(RequestInterceptor())
        .build()
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField
    val sending = AtomicBoolean(false)
    @JvmField
    val stopped = AtomicBoolean(true)
    @JvmField
    val saving = AtomicBoolean(false)
    @JvmField
    val paused = AtomicBoolean(false)
    @JvmField
    val storage = LinkStorage
    @JvmField
    val links: MutableList<TrackingLink> = Collections.synchronizedList(mutableListOf<TrackingLink>())

    @JvmStatic
    fun addLinks(context: Context, links: List<String>) {
        for (link in links) {
            this.links.add(TrackingLink(link))
        }
        // Passes the application context, which the task keeps for saving, rather than the
        // caller's context.
        sendLinksAsync(context.applicationContext)
    }

    @JvmStatic
    fun reportLinkError(link: TrackingLink, errorMessage: String) {
        val params = linkedMapOf(
            "link" to link.link,
            "errorMessage" to errorMessage
        )
        MRGSTracker.trackEvent(
            "advertising_tracking_error",
            linkedMapOf<String, Any>(
                "customString1" to "advertising_tracking_error",
                "customParams" to params
            )
        )
    }

    @JvmStatic
    fun sendLinksAsync(context: Context) {
        if (links.isEmpty()) {
            return
        }
        if (stopped.get()) {
            return
        }
        // LinkSendTask resets this flag when it finishes; until then, further calls return here
        // instead of queuing a second task.
        if (sending.getAndSet(true)) {
            return
        }
        executor.submit(LinkSendTask(context, 0))
    }
}
