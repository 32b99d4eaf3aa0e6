package com.drabenex.xmediator.core.domain.waterfall

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The load count of each placement.
 */
class Flow {
    val counters = ConcurrentHashMap<String, AtomicInteger>()
}
