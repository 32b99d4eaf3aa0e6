package games.my.mrgs.didomi.internal.ui

import android.app.Activity
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.HidePreferencesEvent

/**
 * Closes the notice proxy once the notice is hidden.
 */
class NoticeEventListener(private val activity: Activity) : EventListener() {
    override fun hideNotice(event: HideNoticeEvent) {
        activity.finish()
    }
}

/**
 * Closes the preferences proxy once the preferences are hidden.
 */
class PreferenceEventListener(private val activity: Activity) : EventListener() {
    override fun hidePreferences(event: HidePreferencesEvent) {
        activity.finish()
    }
}
