/*
 * Holds the repository's in-memory statistics in concurrent collections that callers on any thread
 * can share. On creation it subscribes to the session manager, and each session change clears the
 * per-placement CPMs, latency samples and request counts.
 */
package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.domain.initialization.SessionChangeObserver
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

internal class StatsStore(
    val sessionManager: SessionManager
) : SessionChangeObserver {
    val cpmsByNetwork = ConcurrentHashMap<String, ConcurrentLinkedQueue<Float>>()
    val networkLatencies = ConcurrentHashMap<String, Long>()
    val latencies = ConcurrentLinkedQueue<Long>()
    val placementCounts = ConcurrentHashMap<String, AtomicInteger>()

    init {
        // Registering in the constructor means every new store follows session changes with no
        // extra setup.
        sessionManager.listeners.add(this)
    }

    /**
     * networkLatencies is not cleared here, so the list of ready networks carries over into the
     * new session.
     */
    override fun onSessionChanged() {
        cpmsByNetwork.clear()
        latencies.clear()
        placementCounts.clear()
    }
}
