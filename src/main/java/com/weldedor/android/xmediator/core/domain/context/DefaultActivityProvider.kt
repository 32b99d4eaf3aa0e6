package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The activity the SDK was started with, held weakly. Throws once that activity is collected.
 */
internal class DefaultActivityProvider(activity: Activity) : ActivityProvider {
    private val activityReference = WeakReference(activity)

    override fun provide(): Activity =
        activityReference.get() ?: throw IllegalStateException("The activity the SDK was started with is gone")
}
