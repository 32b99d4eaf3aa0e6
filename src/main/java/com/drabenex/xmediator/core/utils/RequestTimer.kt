package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.UptimeClock

/**
 * Time is read from UptimeClock, not injected; startTime starts out null.
 */
internal class RequestTimer {
    internal val timeProvider: TimeProvider = UptimeClock()
    internal var startTime: Long? = null
}
