package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.UptimeClock

/**
 * Time is read from UptimeClock, not injected; timestamp starts out null.
 */
internal class RequestTimer {
    private val timeProvider: TimeProvider = UptimeClock()
    private var timestamp: Long? = null
}
