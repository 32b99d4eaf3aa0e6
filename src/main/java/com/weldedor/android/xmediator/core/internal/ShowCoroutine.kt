/*
 * Shows a loaded ad on an activity, taking the ad-space path only when the ad supports it and an
 * id was given.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace

internal class ShowCoroutine(
    private val loadable: Loadable,
    private val activity: Activity,
    private val adSpaceId: String?
) {
    fun show() {

        // The loadable must implement Showable, or this cast throws ClassCastException.
        val showable = loadable as Showable

        // A null adSpaceId falls back to a plain show, even for ShowableFromAdSpace ads.
        if (showable is ShowableFromAdSpace && adSpaceId != null) {

            showable.onShowed(activity, adSpaceId)

        } else {

            showable.show(activity)
        }
    }
}
