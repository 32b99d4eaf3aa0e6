/*
 * Adapts a full-screen custom adapter to the mediation core's interstitial adapter and allows one
 * load at a time per unit id. onLoad checks the weakly held activity and a static set of unit ids
 * shared by all instances, then passes the load listener and params to the custom adapter.
 * onShowed attaches the show listener before calling show. onDestroy frees the unit id and
 * destroys the custom adapter, but only for an instance that started a load.
 */
package com.drabenex.xmediator.mediation.mintegral

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.mintegral.domain.FullScreenCustomAdapter
import com.drabenex.xmediator.mediation.mintegral.utils.getMintegralCategory
import java.lang.ref.WeakReference

internal class MintegralInterstitialAdapter(
    private val loadParams: MintegralLoadParams,
    private val activityReference: WeakReference<Activity>,
    private val customAdapter: FullScreenCustomAdapter
) : InterstitialAdapter() {

    companion object {
        // Unit ids with a load in progress, so the same unit is not loaded twice at once
        @JvmStatic
        private val loadedAppIds = HashSet<String>()
    }

    /**
     * Set only once this instance adds its unit id, so that onDestroy never removes an id that a
     * rejected instance didn't add.
     */
    private var loadRequested = false

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.getMintegralCategory()) { "::onShowed" }
        customAdapter.setShowListener(showListener)
        customAdapter.show()
    }

    override fun isReady(): Boolean = customAdapter.isReady()

    override fun onLoad() {
        XMediatorLogger.debug(Category.getMintegralCategory()) { "->onLoad" }
        val activity = activityReference.get()

        val placementId = loadParams.unitId
        if (activity == null) {
            XMediatorLogger.debug(Category.getMintegralCategory()) { "Activity is required to load Interstitial ads" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"))
        } else if (loadedAppIds.contains(placementId)) {
            XMediatorLogger.debug(Category.getMintegralCategory()) { "Trying to load > 1 AdUnit" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_LOADED"))
        } else {
            loadRequested = true
            loadedAppIds.add(placementId)
            // Set before load so that callbacks fired during the load reach the current listener.
            customAdapter.setLoadListener(loadListener)
            customAdapter.load(activity, loadParams)
        }
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.getMintegralCategory()) { "::onDestroy" }

        if (loadRequested) {
            // Destroyed after a request
            loadedAppIds.remove(loadParams.unitId)
            customAdapter.destroy()
        }
    }
}
