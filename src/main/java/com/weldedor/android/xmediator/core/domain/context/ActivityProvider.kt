package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity

/**
 * Gives the activity ads are loaded and shown with.
 */
interface ActivityProvider {
    fun provide(): Activity
}
