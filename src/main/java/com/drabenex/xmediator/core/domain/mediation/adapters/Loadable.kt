package com.drabenex.xmediator.core.domain.mediation.adapters

import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

/**
 * What every adapter instance offers the waterfall: a load that reports through loadListener, and
 * destroy.
 */
interface Loadable {
    var loadListener: LoadableListener?
    fun load()
    fun destroy()
}
