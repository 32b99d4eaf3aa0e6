package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity

/**
 * A Showable that also takes the ad space it is shown in.
 */
interface ShowableFromAdSpace {
    fun onShowed(activity: Activity, adSpace: String)
}
