package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity

/**
 * The last started or resumed activity, as TopActivityLifecycleCallbacks saw it.
 */
internal class TopActivityProvider {
    fun provide(): Activity? = TopActivityLifecycleCallbacks.getTopActivity()
}
