/*
 * Buffers the most recent expiration reported while no listener is attached and delivers it once
 * to the next non-null listener passed to setListener, after which later expirations go straight
 * through.
 */
package com.drabenex.xmediator.mediation.melvelix.utils

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener

internal class ReplayOnceExpirationListener : AdapterExpirationListener {

    @set:JvmName("assignListener")
    var listener: AdapterExpirationListener? = null
    var pendingExpiration: AdapterExpirationInfo? = null

    fun setListener(listener: AdapterExpirationListener?) {
        // Clearing the pending info before calling out means it is delivered only once, while a
        // null listener leaves it buffered.
        val pending = pendingExpiration
        if (pending != null && listener != null) {
            pendingExpiration = null
            listener.onExpired(pending)
        }
        this.listener = listener
    }

    override fun onExpired(info: AdapterExpirationInfo) {
        // The trailing () runs the lambda, so the info is kept only when no listener is present.
        listener?.onExpired(info) ?: {
            pendingExpiration = info
        }()
    }
}
