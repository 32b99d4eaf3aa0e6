// Stand-in for the Moloco SDK's metrics recorder: counts events per name and logs them.
package com.moloco.sdk.acm.recorder

import com.moloco.sdk.acm.CountEvent
import com.moloco.sdk.internal.MolocoLogger
import java.util.concurrent.ConcurrentHashMap

class MetricsRecorder private constructor(private val mediation: String?) {
    fun recordCountEvent(event: CountEvent) {
        counts.merge(event.name, 1, Int::plus)
        MolocoLogger.info("MetricsRecorder", "count ${mediation ?: "-"} $event")
    }

    companion object {
        /** Counts per event name, across recorders. */
        val counts = ConcurrentHashMap<String, Int>()

        fun withNoMediation(): MetricsRecorder = MetricsRecorder(null)
    }
}
