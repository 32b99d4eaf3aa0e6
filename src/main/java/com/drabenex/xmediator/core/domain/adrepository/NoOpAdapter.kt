/*
 * Placeholder adapter whose load and destroy do nothing and whose show only reports
 * failedToShowNoOpAdapter to the show listener, if one is set.
 */
package com.drabenex.xmediator.core.domain.adrepository

import android.app.Activity
import com.drabenex.xmediator.core.domain.adrepository.utils.failedToShowNoOpAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.rewarded.RewardListener

class NoOpAdapter : Loadable, Showable, Rewardable {
    override var showListener: AdapterShowListener? = null

    override fun show(activity: Activity) {
        showListener?.onFailedToShow(failedToShowNoOpAdapter)
    }

    /**
     * Reports ready even though nothing was loaded, so a caller that checks readiness goes on to
     * show and gets the failure callback.
     */
    override fun isReady(): Boolean = true

    override var loadListener: LoadableListener? = null
    override var rewardListener: RewardListener? = null

    /**
     * The load listener is never called, so no load result is reported.
     */
    override fun load() { /*no-op*/ }

    override fun destroy() { /*no-op*/ }

}
