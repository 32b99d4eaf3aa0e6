/*
 * Picks the Activity to hand out: when the top-activity toggle is on, it asks either the
 * multi-activity or the single-activity source, chosen by a second toggle. It falls back to the
 * default provider when that toggle is off or the chosen source returns null. Toggles are read on
 * every call, so their values can change between calls.
 */
package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class ToggleableActivityProvider(
    private var defaultProvider: DefaultActivityProvider?,
    private val topActivityProvider: TopActivityProvider,
    private val topActivitiesProvider: TopActivitiesProvider,
) : ActivityProvider {

    override fun provide(): Activity {
        if (XMediatorToggles.useTopActivity) {
            val topActivity = if (XMediatorToggles.useTopActivities) {
                topActivitiesProvider.provide()
            } else {
                topActivityProvider.provide()
            }

            if (topActivity != null) {
                // With this toggle on, the first successful top-activity lookup drops the default
                // provider for the rest of this instance's life. The reference is not restored
                // later.
                if (XMediatorToggles.contextDisableDefaultProvider) {
                    defaultProvider = null
                }
                XMediatorLogger.debug(Category.contextProvider) { returnedContextMessage(topActivity) }
                return topActivity
            }

            XMediatorLogger.warning(Category.contextProvider) { topActivityNullMessage() }
        }

        // Reached only when top-activity lookup is disabled or yielded null.
        return defaultProvider!!.provide()
    }

    internal companion object {

        private val topActivityNullMessage = { "TopActivityProvider returned null" }

        private val returnedContextMessage = { activity: Activity -> "Returning context: ${activity.javaClass.name}" }
    }
}
