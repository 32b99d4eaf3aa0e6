package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import com.drabenex.xmediator.core.domain.initialization.entities.InitializationNetwork
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdapterInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.time.Duration.Companion.milliseconds

/** An instance row of the event viewer's detail screen. */
class ViewerEventInstanceUITest {
    @Test
    fun theLatencyRowShowsTheInstancesLatency() {
        val info = AdapterInfo("net", "Net", "1", "adapter", null, null, false, 1.5f, 1, emptyMap(), null, AdType.BANNER)
        val success = InstanceLoadResult.InstanceSuccess(info, 250.milliseconds, null, null, 1.5f, InitializationNetwork("mediation", emptyMap()))

        val row = ViewerEventInstanceUI.from(success, mapping = null)

        assertEquals("250ms", row.latencyText)
    }
}
