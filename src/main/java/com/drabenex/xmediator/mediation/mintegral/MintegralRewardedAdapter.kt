/*
 * Rewarded adapter that hands loading and showing to a FullScreenCustomAdapter while allowing only
 * one load per unit id across all instances. onLoad checks the Activity, claims the unit id in a
 * shared set, wires the load listener and loads. onShowed wires the reward and show listeners just
 * before showing. onDestroy frees the unit id and destroys the delegate only when this instance
 * started a load.
 */
package com.drabenex.xmediator.mediation.mintegral

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.utils.mintegralCategory
import java.lang.ref.WeakReference

class MintegralRewardedAdapter(
    private val loadParams: MintegralLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
    private val fullScreenCustomAdapter: FullScreenCustomAdapter,
) : RewardedAdapter() {

    /**
     * Records that this instance claimed the unit id, so onDestroy removes only an id it added
     * itself.
     */
    private var loadStarted = false

    companion object {
        /** Unit ids already taken by a load, shared by all instances. */
        private val loadedUnitIds = HashSet<String>()
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.mintegralCategory) { "#onDestroy()" }
        // An instance rejected with ALREADY_LOADED must not remove the id still held by the
        // instance that claimed it.
        if (loadStarted) {
            loadedUnitIds.remove(loadParams.unitId)
            fullScreenCustomAdapter.destroy()
        }
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.mintegralCategory) { "#onLoad()" }
        val activity = activityWeakReference.get()
        val unitId = loadParams.unitId
        // If the Activity has been collected, the load fails with MISSING_ACTIVITY and no unit id
        // is claimed.
        if (activity != null) {
            // While another undestroyed instance holds this unit id, the load fails with
            // ALREADY_LOADED instead of starting a second one.
            if (loadedUnitIds.contains(unitId).not()) {
                loadStarted = true
                loadedUnitIds.add(unitId)
                fullScreenCustomAdapter.setLoadListener(loadListener)
                fullScreenCustomAdapter.load(activity, loadParams)
            } else {
                XMediatorLogger.debug(Category.mintegralCategory) { "#onLoad() - A load is already running for this unit id" }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_LOADED"))
            }
        } else {
            XMediatorLogger.debug(Category.mintegralCategory) { "#onLoad() - Missing Activity Reference" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"))
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.mintegralCategory) { "#onShowed()" }
        // Listeners are attached at show time, so the base class's current reward and show
        // listeners receive the events.
        fullScreenCustomAdapter.setRewardListener(rewardListener)
        fullScreenCustomAdapter.setShowListener(showListener)
        fullScreenCustomAdapter.show()
    }

    override fun isReady() = fullScreenCustomAdapter.isReady()
}
