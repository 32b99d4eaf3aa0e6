package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener

/**
 * A loaded fullscreen ad that shows over an activity and reports through showListener.
 */
interface Showable : Loadable {
    var showListener: AdapterShowListener?
    fun isReady(): Boolean
    fun show(activity: Activity)
}
