package com.drabenex.xmediator.mediation.melvelix.utils

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener

/**
 * An expiration that arrives with no listener set is held and replayed once to the next non-null
 * listener.
 */
internal class ReplayOnceExpirationListener : AdapterExpirationListener {

    private var listener: AdapterExpirationListener? = null
    private var pendingExpiration = false

    fun setListener(listener: AdapterExpirationListener?) {
        if (pendingExpiration && listener != null) {
            pendingExpiration = false
            // The replay sends a fresh AdapterExpirationInfo, because the info from the missed
            // call is not kept.
            listener.onExpired(AdapterExpirationInfo())
        }
        this.listener = listener
    }

    override fun onExpired(info: AdapterExpirationInfo) {
        // The trailing () runs the lambda, so the flag is set only when no listener is present.
        listener?.onExpired(info) ?: {
            pendingExpiration = true
        }()
    }
}
