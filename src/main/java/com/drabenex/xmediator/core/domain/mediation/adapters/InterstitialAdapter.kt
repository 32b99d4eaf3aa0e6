package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

/**
 * Base of the fullscreen adapters: load, show and destroy run the network's onLoad, onShowed and
 * onDestroy, and the listeners are the ones the waterfall set.
 */
abstract class InterstitialAdapter : Showable {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    override fun load() = onLoad()

    override fun show(activity: Activity) = onShowed(activity)

    override fun destroy() = onDestroy()

    protected abstract fun onLoad()

    protected abstract fun onShowed(activity: Activity)

    protected abstract fun onDestroy()
}
