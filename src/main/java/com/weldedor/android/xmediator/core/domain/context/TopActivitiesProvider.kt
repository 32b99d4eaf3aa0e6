package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity

/**
 * The topmost live activity, as TopActivitiesLifecycleCallbacks tracks them.
 */
internal class TopActivitiesProvider {
    fun provide(): Activity? = TopActivitiesLifecycleCallbacks.getTopActivity()
}
