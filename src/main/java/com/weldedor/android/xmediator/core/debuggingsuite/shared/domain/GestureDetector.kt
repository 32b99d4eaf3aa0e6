package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Opens the Debugging Suite on a gesture over the app's activities.
 */
fun interface GestureDetector {
    fun start(activity: WeakReference<Activity>)
}
