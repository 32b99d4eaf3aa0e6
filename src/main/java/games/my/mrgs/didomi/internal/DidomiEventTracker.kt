/*
 * Turns Didomi consent UI events into numeric metric codes, sent as MRGSMetrics.addMetric(-20, 1,
 * 0, code). Each recorded code passes through recordEvent, which sends it at once when
 * sendImmediately is true and otherwise appends it to pendingEvents under a lock. A consent change
 * records several codes: the change itself, one acceptance level derived from the user status, and
 * one code for each accepted purpose among cookies, create_ads_profile and
 * select_personalized_ads.
 */
package games.my.mrgs.didomi.internal

import games.my.mrgs.MRGSMetrics

import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent
import io.didomi.sdk.models.UserStatus

import java.util.ArrayList

internal class DidomiEventTracker(private val didomi: Didomi) : EventListener() {

    /**
     * Holds codes in arrival order while sendImmediately is false; it is guarded by synchronizing
     * on the list itself.
     */
    private val pendingEvents = ArrayList<Int>()

    @Volatile
    private var sendImmediately = false

    private fun recordEvent(eventType: Int) {
        if (sendImmediately) {
            MRGSMetrics.addMetric(-20, 1, 0, eventType)
        } else {
            synchronized(pendingEvents) {
                pendingEvents.add(eventType)
            }
        }
    }

    override fun showNotice(event: ShowNoticeEvent) {
        recordEvent(METRIC_ID_SHOW_NOTICE)
    }

    override fun consentChanged(event: ConsentChangedEvent) {
        recordEvent(METRIC_ID_CONSENT_CHANGED)
        val userStatus: UserStatus = didomi.userStatus
        // Exactly one of the three level codes is recorded, and PARTIAL goes to the else branch.
        when (AcceptanceLevel.from(userStatus)) {
            AcceptanceLevel.ACCEPTED_ALL -> recordEvent(METRIC_ID_ACCEPTED_ALL)
            AcceptanceLevel.DECLINED_ALL -> recordEvent(METRIC_ID_DECLINED_ALL)
            else                         -> recordEvent(METRIC_ID_ACCEPTED_PARTIAL)
        }
        if (userStatus.purposes.isPurposeAccepted("cookies")) {
            recordEvent(METRIC_ID_ALLOWED_COOKIES)
        }
        if (userStatus.purposes.isPurposeAccepted("create_ads_profile")) {
            recordEvent(METRIC_ID_CREATE_ADS_PROFILE)
        }
        if (userStatus.purposes.isPurposeAccepted("select_personalized_ads")) {
            recordEvent(METRIC_ID_SELECT_PERSONALIZED_ADS)
        }
    }

    override fun showPreferences(event: ShowPreferencesEvent) {
        // When the notice is visible, this callback records nothing.
        if (!didomi.isNoticeVisible) {
            // record a ShowNotice event as well
            recordEvent(METRIC_ID_SHOW_NOTICE)
            recordEvent(METRIC_ID_SHOW_PREFERENCES)
        }
    }

    override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
        recordEvent(METRIC_ID_CLICK_MORE_INFO)
    }
}

/**
 * Metric codes passed as the last argument of addMetric; they are the reported values, so changing
 * them changes what is reported.
 */
private const val METRIC_ID_SHOW_NOTICE = 0
private const val METRIC_ID_CONSENT_CHANGED = 1
private const val METRIC_ID_ACCEPTED_ALL = 2
private const val METRIC_ID_ACCEPTED_PARTIAL = 3
private const val METRIC_ID_DECLINED_ALL = 4
private const val METRIC_ID_CLICK_MORE_INFO = 5
private const val METRIC_ID_ALLOWED_COOKIES = 6
private const val METRIC_ID_CREATE_ADS_PROFILE = 7
private const val METRIC_ID_SELECT_PERSONALIZED_ADS = 8
private const val METRIC_ID_SHOW_PREFERENCES = 9

// A level of user acceptance of our data collection requests in their consent agreement.
private enum class AcceptanceLevel {
    ACCEPTED_ALL,
    PARTIAL,
    DECLINED_ALL;

    companion object {
        @JvmStatic
        fun from(userStatus: UserStatus): AcceptanceLevel {
            // Any disabled entry among purposes or vendors, under consent or legitimate interest,
            // rules out ACCEPTED_ALL, and if all four enabled sets are also empty the result is
            // DECLINED_ALL. For example, one disabled purpose and one enabled vendor give PARTIAL,
            // while nothing disabled gives ACCEPTED_ALL even when every enabled set is empty.
            return when {
                !userStatus.purposes.consent.disabled.isEmpty()
                || !userStatus.purposes.legitimateInterest.disabled.isEmpty()
                || !userStatus.vendors.consent.disabled.isEmpty()
                || !userStatus.vendors.legitimateInterest.disabled.isEmpty() -> {
                    when {
                        userStatus.purposes.consent.enabled.isEmpty()
                        && userStatus.purposes.legitimateInterest.enabled.isEmpty()
                        && userStatus.vendors.consent.enabled.isEmpty()
                        && userStatus.vendors.legitimateInterest.enabled.isEmpty() -> DECLINED_ALL
                        else -> PARTIAL // user have opted-in some things and have opted-out some
                    }
                }
                else -> ACCEPTED_ALL
            }
        }
    }
}
