/*
 * Runs on LinkManager's single-thread executor in one of two modes. In send mode it snapshots the
 * shared list and issues a GET for each link until the snapshot is drained or the manager is
 * paused. Links that succeed, or that fail too often, are removed. It then saves what remains,
 * releases running, and restarts itself if links arrived during the run. Any other mode appends
 * links loaded from LinkStorage to the shared list.
 */
package games.my.mrgs.advertising.internal

import android.content.Context
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.api.Method
import games.my.mrgs.internal.api.RequestBuilder
import games.my.mrgs.tracker.EventTracker2
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import org.json.JSONObject

class LinkTask(@JvmField val manager: LinkManager, @JvmField val context: Context, @JvmField val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            MODE_SEND -> {
                var current: TrackingLink?
                val strategy = LinkedBlockingQueue<TrackingLink>()
                synchronized(manager.links) {
                    MRGSLog.d("MRGSAdvertising(LinkManager) ready links: ${manager.links.size}")
                    // Copying under the lock lets the network calls run without holding it. Links
                    // added during this run are not in the copy and wait for the restart below.
                    strategy.addAll(manager.links)
                }
                while (!manager.paused.get() && !strategy.isEmpty()) {
                    MRGSLog.d("MRGSAdvertising(LinkManager) running links: ${strategy.size}")
                    current = strategy.poll()
                    try {
                        MRGSLog.d("MRGSAdvertising(LinkManager) next links: ${current!!.link}")

                        val builder = RequestBuilder()
                        builder.setUrl(current.link)
                        builder.setMethod(Method.GET, null)
                        val request = builder.build()
                        val client = manager.client
                        val result = com.google.android.play.core.integrity.g(13, client, request).I()
                        if (result.isSuccessful) {
                            manager.links.remove(current)
                        } else if (result.statusCode != 0) {
                            throw IOException("code: ${result.statusCode}, message: ${result.message}")
                        }
                    } catch (ex: Exception) {
                        MRGSLog.d("MRGSAdvertising(LinkManager) sending link error: $ex")
                        // The counter rises on every failure, so the eleventh failure (count 11 >
                        // 10) drops the link and reports a tracking error event carrying the link
                        // and the message.
                        if (current != null && current.attempts.incrementAndGet() > 10) {
                            manager.links.remove(current)

                            EventTracker2.getInstance().trackEvent("advertising_tracking_error", mapOf<String, Any?>(
                                    "customString1" to "advertising_tracking_error",
                                    "customParams" to JSONObject(mapOf(
                                            "link" to current.link,
                                            "errorMessage" to (ex.message ?: "Unknown io exception.")
                                    )).toString()
                            ))
                        }
                    }
                }
                manager.saveLinks(context)
                manager.running.set(false)
                // addLinks may have called startWorker while running was still true, which
                // returned early. This catches those links. The flag is cleared atomically so only
                // one restart follows.
                if (manager.hasNewLinks.compareAndSet(true, false)) {
                    manager.startWorker(context)
                }
            }
            else -> synchronized(manager.links) {
                val restored = LinkStorage.loadLinks(context)
                MRGSLog.d("MRGSAdvertising(LinkManager) restored links: ${restored.size}")
                manager.links.addAll(restored)
            }
        }
    }

    companion object {
        const val MODE_SEND = 0
        const val MODE_RESTORE = 1
    }

}
