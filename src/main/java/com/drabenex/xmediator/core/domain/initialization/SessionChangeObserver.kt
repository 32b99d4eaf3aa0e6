package com.drabenex.xmediator.core.domain.initialization

/**
 * Told by the SessionManager after a new session has replaced the old one.
 */
interface SessionChangeObserver {
    fun onSessionChanged()
}
