/*
 * Runs on the link manager's executor and does one of two jobs, chosen by taskType. Type 0 takes a
 * Context and snapshots the shared link list. It sends each link with a GET request until the
 * queue is empty or the manager is stopped, removes delivered and exhausted links from the shared
 * list, and saves the rest. It then asks the manager to start the next pass. Any other type treats
 * the payload as an AdvertisingLoader and reports a loading error to its delegate.
 */
package games.my.mrgs.advertising.internal

import android.content.Context
import games.my.mrgs.MRGSLog
import games.my.mrgs.advertising.MRGSAdvert
import games.my.mrgs.internal.api.Method
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import network.ApiCall
import network.TransferRequest

class LinkSendTask(
    val payload: Any,
    val taskType: Int
) : Runnable {
    override fun run() {
        val sent: MutableList<TrackingLink>
        when (taskType) {
            0 -> {
                val context = payload as Context
                val links: MutableList<TrackingLink> = AdvertisingLinkManager.links
                MRGSLog.d("MRGSAdvertising(LinkManager) ready links: " + links.size)
                val runningLinks =
                    LinkedBlockingQueue<TrackingLink>()
                // The copy is made under the list lock, so links that addLinks adds during this
                // pass wait for the next pass and do not disturb this one.
                synchronized(links) { runningLinks.addAll(links) }
                MRGSLog.d("MRGSAdvertising(LinkManager) running links: " + runningLinks.size)
                // Collects the links to remove from the shared list: delivered ones, ones past the
                // retry limit and ones that threw an unexpected exception.
                sent = ArrayList<TrackingLink>()
                var nextLink = runningLinks.poll()
                MRGSLog.d("MRGSAdvertising(LinkManager) next links: " + (if (nextLink == null) null else nextLink.link))
                // Stopping mid-pass leaves the unprocessed links in the shared list, so they are
                // kept and saved.
                while (!AdvertisingLinkManager.stopped.get() && nextLink != null) {
                    try {
                        try {
                            val request = with(TransferRequest.Builder()) {
                                url(nextLink.link)
                                method(Method.GET, null)
                                build()
                            }
                            val response = ApiCall(AdvertisingLinkManager.httpClient, request).execute()
                            // A non-success response keeps the link for a later pass. For example,
                            // a link at 10 attempts that fails again reaches 11, exceeds the
                            // limit, and is dropped and reported.
                            if (response.isSuccessful()) {
                                sent.add(nextLink)
                            } else {
                                // A link is dropped after more than 10 failed attempts
                                if (nextLink.attempts.incrementAndGet() > 10) {
                                    sent.add(nextLink)
                                    AdvertisingLinkManager.reportLinkError(nextLink, response.message())
                                }
                            }
                        } catch (ioException: IOException) {
                            MRGSLog.d("MRGSAdvertising(LinkManager) sending link error: $ioException")
                            if (nextLink.attempts.incrementAndGet() > 10) {
                                sent.add(nextLink)
                                var message = ioException.message
                                if (message == null) {
                                    message = "Unknown io exception."
                                }
                                AdvertisingLinkManager.reportLinkError(nextLink, message)
                            }
                        } catch (exception: Exception) {
                            // Any other exception drops the link at once, without counting an
                            // attempt or reporting an error.
                            MRGSLog.d("MRGSAdvertising(LinkManager) Couldn't send link, cause: $exception")
                            sent.add(nextLink)
                        }
                    } finally {
                        // Polling in finally advances the loop whatever the outcome, so a failing
                        // link cannot stall the pass.
                        nextLink = runningLinks.poll()
                        var nextLinkValue = "MRGSAdvertising(LinkManager) next links: "
                        nextLinkValue += if (nextLink == null) null else nextLink.link
                        MRGSLog.d(nextLinkValue)
                        MRGSLog.d("MRGSAdvertising(LinkManager) running links: " + runningLinks.size)
                    }
                }
                MRGSLog.d("MRGSAdvertising(LinkManager) sent links: " + sent.size)
                synchronized(links) {
                    MRGSLog.d("MRGSAdvertising(LinkManager) ready link before removing: " + links.size)
                    links.removeAll(sent)
                    MRGSLog.d("MRGSAdvertising(LinkManager) ready link after removing: " + links.size)
                }
                // If another save is already running, this save is skipped rather than waited for;
                // the list stays locked while it is written, so it cannot change mid-write.
                if (!AdvertisingLinkManager.saving.getAndSet(true)) {
                    synchronized(links) {
                        AdvertisingLinkManager.storage.saveLinks(context, links)
                    }
                    AdvertisingLinkManager.saving.set(false)
                }
                // sending must be cleared before sendLinksAsync is called; otherwise its getAndSet
                // would see true and no further pass would start. Links that failed but were kept
                // start another pass right away.
                AdvertisingLinkManager.sending.set(false)
                AdvertisingLinkManager.sendLinksAsync(context)
            }
            else -> {
                // Other task types only deliver a load error callback on this executor; a null
                // delegate is ignored.
                val listener: MRGSAdvert.LoadDelegate? =
                    (payload as AdvertisingLoader).loadDelegate
                listener?.onAdvertisingLoadingError()
            }
        }
    }
}
