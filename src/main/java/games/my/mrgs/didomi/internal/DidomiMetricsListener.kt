/*
 * Turns Didomi UI and consent events into metric ids and sends them through MRGSMetrics. Ids
 * recorded before flush are held in pendingMetrics. Flush marks the listener ready and sends the
 * held ids in order. After that, each id goes out at once. Consent changes also record one
 * acceptance level and one id for each allowed purpose.
 */
package games.my.mrgs.didomi.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSMetrics
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent

@RestrictTo(RestrictTo.Scope.LIBRARY)
class DidomiMetricsListener(private val didomi: Didomi) : EventListener() {

    /**
     * Guarded by synchronizing on the list itself. It is read and written only inside those
     * blocks.
     */
    val pendingMetrics = ArrayList<Int>()

    /**
     * Volatile so that flush setting it on one thread is seen by recordMetric on other threads
     * without a lock.
     */
    @Volatile
    var ready = false

    override fun showNotice(event: ShowNoticeEvent) {
        recordMetric(0)
    }

    override fun showPreferences(event: ShowPreferencesEvent) {
        // Ids are recorded here only when preferences open without the notice showing.
        if (!didomi.isNoticeVisible) {
            recordMetric(0)
            recordMetric(9)
        }
    }

    override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
        recordMetric(5)
    }

    override fun consentChanged(event: ConsentChangedEvent) {
        recordMetric(1)

        val userStatus = didomi.userStatus
        // Accepted-all needs all four disabled lists empty, and declined-all needs all four
        // enabled lists empty. For example, one disabled vendor plus one enabled purpose fails
        // both checks and records 4.
        val acceptanceLevel = if (userStatus.purposes.consent.disabled.isEmpty() &&
            userStatus.purposes.legitimateInterest.disabled.isEmpty() &&
            userStatus.vendors.consent.disabled.isEmpty() &&
            userStatus.vendors.legitimateInterest.disabled.isEmpty()
        ) {
            AcceptanceLevel.ACCEPTED_ALL
        } else if (userStatus.purposes.consent.enabled.isEmpty() &&
            userStatus.purposes.legitimateInterest.enabled.isEmpty() &&
            userStatus.vendors.consent.enabled.isEmpty() &&
            userStatus.vendors.legitimateInterest.enabled.isEmpty()
        ) {
            AcceptanceLevel.DECLINED_ALL
        } else {
            AcceptanceLevel.PARTIAL
        }
        when (acceptanceLevel) {
            AcceptanceLevel.ACCEPTED_ALL -> recordMetric(2)
            AcceptanceLevel.DECLINED_ALL -> recordMetric(3)
            AcceptanceLevel.PARTIAL -> recordMetric(4)
        }

        // Find out about some specific purposes.
        if (userStatus.purposes.isPurposeAllowed("cookies")) {
            recordMetric(6)
        }
        if (userStatus.purposes.isPurposeAllowed("create_ads_profile")) {
            recordMetric(7)
        }
        if (userStatus.purposes.isPurposeAllowed("select_personalized_ads")) {
            recordMetric(8)
        }
    }

    /**
     * From the app's first onStart on, metrics go straight out; the ones queued before go now.
     */
    fun flush() {
        ready = true
        // The list is copied and cleared under the lock, so the addMetric calls below run without
        // holding it.
        val queued = synchronized(pendingMetrics) {
            ArrayList(pendingMetrics).also { pendingMetrics.clear() }
        }
        // Every queued id is sent with the same fixed first three arguments as in recordMetric.
        queued.forEach { MRGSMetrics.addMetric(-20, 1, 0, it) }
    }

    fun recordMetric(metricId: Int) {
        if (ready) {
            MRGSMetrics.addMetric(-20, 1, 0, metricId)
        } else {
            // queued until metrics can be sent
            synchronized(pendingMetrics) { pendingMetrics.add(metricId) }
        }
    }

}
