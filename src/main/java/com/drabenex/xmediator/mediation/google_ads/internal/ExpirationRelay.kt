package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener

/**
 * Forwards [onExpired] events to a delegate listener. While no delegate is set, the last
 * event is kept and delivered once a delegate is registered.
 */
internal class ExpirationRelay : AdapterExpirationListener {
    private var delegate: AdapterExpirationListener? = null
    private var pendingInfo: AdapterExpirationInfo? = null

    internal fun setDelegate(delegate: AdapterExpirationListener?) {
        // A pending event goes to the new delegate before it is stored. Setting a null delegate
        // keeps the pending event.
        val pending = this.pendingInfo
        if (pending != null && delegate != null) {
            delegate.onExpired(pending)
            this.pendingInfo = null
        }
        this.delegate = delegate
    }

    override fun onExpired(info: AdapterExpirationInfo) {
        // Only the latest event is buffered; a later one overwrites an undelivered earlier one.
        delegate?.onExpired(info) ?: run { pendingInfo = info }
    }
}
